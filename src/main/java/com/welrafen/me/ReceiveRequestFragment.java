/*
 * Lists the fans who sent requests, with two modes. Mode 0 is plain browsing with pull-to-refresh;
 * the confirm button switches to mode 1, where fans are marked Y or N, refresh is off and an
 * action bar offers cancel or confirm. Confirming with at least one fan marked sends the marked
 * Fan objects to AcceptMeetActivity. The hosting activity must implement FragmentCallbacks and
 * SelectionListener, and onCreateView publishes the fragment in the static instance field, next to
 * a static shared handler.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.model.Fan;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReceiveRequestFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set on every onCreateView and never cleared here, so it points at the fragment whose view
	 * was created last.
	 */
	static ReceiveRequestFragment instance;
	/**
	 * Static, built without a fragment argument and shared by every instance, unlike the
	 * per-fragment handler at the end of the class.
	 */
	public static Handler sharedHandler = new ReceiveRequestHandler();
	AppDao accountHelper = null;
	SessionInfo userInfo = null;
	RelativeLayout headerView = null;
	FrameLayout errorView = null;
	LinearLayout joinView = null;
	LinearLayout rejectedView = null;
	LinearLayout waitingView = null;
	LinearLayout emptyView = null;
	FrameLayout bottomFrame = null;
	private LinearLayout actionBar = null;
	Button confirmButton = null;
	TextView cancelView = null;
	/** What ReceiveRequestHandler clicks once a meeting is sent: the cancel of the picking mode. */
	TextView refreshButton = null;
	TextView confirmView = null;
	DefinedListView listView = null;
	ReceiveRequestAdapter adapter = null;
	ArrayList<Fan> fans = null;
	/**
	 * 0 means browsing and 1 means picking; onClick switches between them, and onCreateView reads
	 * the value to decide whether to allow refresh.
	 */
	int mode = 0;
	/**
	 * Reset to 0 when picking starts; confirming checks this count, not the Y flags.
	 */
	int selectedCount = 0;
	private ArrayList selectedFans = null;
	String page = "0";
	Boolean isRefreshing = false;
	private ReceiveRequestRefreshTask loadTask = null;
	FansDetailTask fansTask = null;
	DownloadQueue avatarAdapter = null;
	Map<String, SoftReference<Bitmap>> imageCache = null;
	float density = 1f;
	Context activity;
	FragmentCallbacks listener = null;
	SelectionListener selectionListener = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e("ReceiveRequestFragment", "ReceiveRequestFragment onAttach->");
		// Both interface checks use the same message, and both run before any view exists, so a
		// wrong host fails at attach time.
		if (!(activity instanceof FragmentCallbacks)) {
		  throw new IllegalStateException(
		      "fragment所在的Activity必须实现Callbacks接口");
		}
		this.listener = (FragmentCallbacks)activity;
		if (!(activity instanceof SelectionListener)) {
			  throw new IllegalStateException(
			      "fragment所在的Activity必须实现Callbacks接口");
			}
			this.selectionListener = (SelectionListener)activity;
	}
	
	/**
	 * Creates a new task on each call, because an AsyncTask can be executed only once.
	 */
	final void loadData(String state){
		loadTask = new ReceiveRequestRefreshTask(this, userInfo);
		loadTask.execute(new String[] { state });
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_receive_request, container, false);
		instance = this;
		activity = getActivity();
		accountHelper = new AppDao(activity);
		userInfo = accountHelper.getLoginAccount();
		
		fans = new ArrayList<Fan>();
		selectedFans = new ArrayList();
		
		this.headerView = (RelativeLayout)v.findViewById(R.id.relativelayout_header);
		this.errorView = (FrameLayout)v.findViewById(R.id.framelayout_content);
		this.joinView = (LinearLayout)v.findViewById(R.id.linearlayout_accept);
		this.rejectedView = (LinearLayout)v.findViewById(R.id.linearlayout_refuse);
		this.waitingView = (LinearLayout)v.findViewById(R.id.linearlayout_wait);
		this.emptyView = (LinearLayout)v.findViewById(R.id.linearlayout_finish);
		this.bottomFrame = (FrameLayout)v.findViewById(R.id.framelayout_bottom);
		this.actionBar = (LinearLayout)v.findViewById(R.id.linearlayout_action_bar);
		this.confirmButton = (Button)v.findViewById(R.id.button_confirm);
		this.cancelView = (TextView)v.findViewById(R.id.textview_cancel);
		// The same object as cancelView, so a click on it runs the textview_cancel case of onClick
		// and goes back to browsing mode.
		this.refreshButton = this.cancelView;
		this.confirmView = (TextView)v.findViewById(R.id.textview_confirm);
		this.listView = (DefinedListView)v.findViewById(R.id.welrafen_list_view);
		adapter = new ReceiveRequestAdapter(this);
		listView.setAdapter(adapter);
		
		confirmButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		
		avatarAdapter = new DownloadQueue(activity);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		
		// Each new view loads page "0"; mode is an instance field, so a view rebuilt while picking
		// gets refresh turned off below.
		loadData(page);
		if(this.mode == 0){
			listView.setRefreshListener(new ReceiveRefreshListener(this));
		}
		else{
			this.listView.disableRefresh();
		}
		listView.setOnScrollListener(new FansScrollListener(this));
		return v;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) {
			case R.id.button_confirm:
				// Entering picking mode: the count shown starts at 0 and every fan is unmarked, so
				// no earlier choice carries over.
				this.mode = 1;
				this.selectedCount = 0;
				this.bottomFrame.setVisibility(View.GONE);
				this.confirmButton.setVisibility(View.GONE);
				this.confirmView.setText("确认约见(" + this.selectedCount + ")");
				this.actionBar.setVisibility(View.VISIBLE);
				// Every fan is set to "N" before the adapter refreshes, so no row shows an earlier
				// selection.
				for(Object o : fans){
					Fan info = (Fan)o;
					info.setSelected("N");
				}
				this.adapter.notifyDataSetChanged();
				this.listView.disableRefresh();
				break;
			case R.id.textview_cancel:
				this.mode = 0;
				// Leaving picking mode turns the confirm text off and greys it out, but the Y/N
				// flags on the fans are left as they are.
				this.confirmView.setEnabled(false);
				this.confirmView.setTextColor(this.getResources().getColor(R.color.pending_text));
				this.actionBar.setVisibility(View.GONE);
				this.confirmButton.setVisibility(View.VISIBLE);
				this.bottomFrame.setVisibility(View.VISIBLE);
				this.adapter.notifyDataSetChanged();
				this.listView.enableRefresh();
				break;
			case R.id.textview_confirm:
				// Relies on selectedCount; with 0 the user gets a toast and no screen is opened.
				if(this.selectedCount > 0){
					this.collectSelectedFans();
					Intent intent = new Intent(this.getActivity(), AcceptMeetActivity.class);
					// The list goes through the Serializable putExtra overload, so every Fan in it
					// must be serializable for the intent to be delivered.
					intent.putExtra("fansList", this.selectedFans);
					this.startActivity(intent);
					((Activity) activity).overridePendingTransition(R.anim.slidein_from_right,R.anim.slidein_from_right_fast);
				}
				else{
					Toast.makeText(this.activity, "请选择想要约见的粉丝", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	private void collectSelectedFans(){
		// Rebuilt from scratch on every confirm, so a fan can't appear twice in the list sent on.
		this.selectedFans.clear();
		for(Object o : fans){
			Fan info = (Fan)o;
			if("Y".equals(info.getSelected())){
				selectedFans.add(info);
			}
		}
	}

	/**
	 * Declared last, so it is built after the other field initializers, with this fragment passed
	 * in.
	 */
	public Handler handler = new ReceiveRequestHandler2(this);
}
