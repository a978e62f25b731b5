/*
 * Shows a group's resource list with a comment bar underneath. onCreate shows a loading dialog and
 * loads the first page with LoadGroupDemandListTask. A pull-to-refresh repeats that load, and a
 * load-more request arrives at onRetry, which passes the last item's id to GroupDemandListTask.
 * Each refresh or send creates a fresh UserSession flag set true, after first setting the previous
 * task's flag false. actionReceiver listens for favour and collect actions from create to destroy,
 * while imageReceiver listens for finished image downloads only while the activity is resumed. The
 * send button is enabled only while the input is non-empty.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class GroupDemandInfoActivity extends Activity implements TextWatcher,OnClickListener,RetryListener,RefreshListener{

	RelativeLayout inputLayout=null;
	EditText commentInput=null;
	private Button sendButton=null;
	DefinedListView listView=null;
	DemandListAdapter adapter=null;
	ArrayList<DemandInfo> items=null;  
	
	LocalUserStore accountHelper=null;
	UserInfo userInfo=null;
	
	LoadingDialog loadingDialog=null;
	
	private LoadGroupDemandListTask refreshTask=null;
	private GroupDemandListTask loadMoreTask=null;
	private UserSession loadState=null;
	
	DownloadQueue manager=null;
	Map cacheMap=null;
	float density=1.0f;
	
	FavourTask listAdapterHelper=null;
	CancelFavourTask listTask=null;
	
	String filterTag="Y";
	
	InputMethodManager inputManager=null;
	
	private SendDemandReplyTask sendTask=null;
	private UserSession sendState=null;
	
	String targetId=null;
	private String groupId=null;
	
	LinearLayout emptyLayout=null;
	private TextView emptyText=null;
	

	GroupDemandRequestTask pageTask=null;
	CancelCollectTask pageTaskHelper=null;
	
	private BroadcastReceiver imageReceiver=new DemandImageDownloadReceiver(GroupDemandInfoActivity.this);
	private BroadcastReceiver actionReceiver=new FavourCollectReceiver(GroupDemandInfoActivity.this);
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public final void onRetry(){
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		// "0" asks for the start of the list; otherwise the last loaded item's id is sent. For
		// example, with ids 30, 29, 28 it sends "28".
		String lastId="0";
		if(items.size()>0){
			lastId=items.get(items.size()-1).getId();
		}
		// Load-more reuses the current flag and only re-enables it, so it shares the flag of the
		// refresh that produced the list.
		if(!loadState.isLoggedIn())
			loadState.setLoggedIn(true);
		loadMoreTask=new GroupDemandListTask(GroupDemandInfoActivity.this,loadState);
		loadMoreTask.execute(resp,lan,uid,token,domain,groupId,lastId);		
	}

	@Override
	public final void onRefresh(){
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		String lastId="0";
		// The old flag is set false before it is replaced, so any task still holding it sees it
		// switched off.
		loadState.setLoggedIn(false);
		loadState=new UserSession();
		loadState.setLoggedIn(true);
		refreshTask=new LoadGroupDemandListTask(GroupDemandInfoActivity.this,loadState);
		refreshTask.execute(resp,lan,uid,token,domain,groupId,lastId);
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.send_comment_button){
			// Hides the soft keyboard using the window token of the currently focused view.
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			String resp=userInfo.getAccount();
			String lan=userInfo.getEncryptPwd();
			String uid=userInfo.getSessionId();
			String token=userInfo.getAndroidToken();
			
			String domain="welrafen";
			String targetId=this.targetId;
			String content=commentInput.getText().toString();
			// Same swap as in onRefresh: the previous send's flag is set false and a new one set
			// true is handed to the new task.
			sendState.setLoggedIn(false);
			sendState=new UserSession();
			sendState.setLoggedIn(true);
			sendTask=new SendDemandReplyTask(GroupDemandInfoActivity.this,sendState,this.targetId);
			sendTask.execute(resp,lan,uid,token,domain,targetId,content);			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.single_demand_layout);
		
		// These four action strings must match the ones broadcast elsewhere for favour and collect
		// changes.
		IntentFilter filter=new IntentFilter();
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(actionReceiver, filter);
		
		accountHelper=new LocalUserStore(this);
		userInfo=accountHelper.getLoginInfo();
		
		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density=metrics.density;
		
		manager=new DownloadQueue(GroupDemandInfoActivity.this);
		cacheMap=new HashMap();
		
		// An initial flag must exist before onRetry or onRefresh runs; it is replaced again below
		// before the first load.
		loadState=new UserSession();
		loadState.setLoggedIn(true);	
		
		this.getIntent().getStringExtra("other_id");
		groupId=this.getIntent().getStringExtra("group_id");

		// sendState starts false so that the first send has something to set false and replace.
		sendState=new UserSession();
		sendState.setLoggedIn(false);
		
		inputManager=(InputMethodManager)GroupDemandInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		emptyLayout=(LinearLayout)findViewById(R.id.show_empty_layout);
		emptyText=(TextView)findViewById(R.id.empty_text);
		emptyText.setText("还没有发布任何资源哦");
		
		inputLayout=(RelativeLayout)findViewById(R.id.send_layout);
		commentInput=(EditText)findViewById(R.id.comment_input);
		sendButton=(Button)findViewById(R.id.send_comment_button);
		
		sendButton.setOnClickListener(this);
		commentInput.addTextChangedListener(this);
		
		listView=(DefinedListView)findViewById(R.id.list_board);
		items=new ArrayList();
		adapter=new DemandListAdapter(GroupDemandInfoActivity.this);
		listView.setAdapterWithTime(adapter);
		
		// Load-more starts disabled, and this activity is its listener, so such requests reach
		// onRetry.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		
		
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载..."); 
		loadingDialog.show();
		
		listView.setRefreshListener(this);
		listView.onRefreshStart();
		
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		String lastId="0";
		// Same flag swap as onRefresh, applied to the first load.
		loadState.setLoggedIn(false);
		loadState=new UserSession();
		loadState.setLoggedIn(true);
		refreshTask=new LoadGroupDemandListTask(GroupDemandInfoActivity.this,loadState);
		refreshTask.execute(resp,lan,uid,token,domain,groupId,lastId);
		listView.setOnTouchListener(new HidePanelTouchListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Downloads are paused and the image receiver is removed while in the background; onResume
		// reverses both, so each unregister follows a matching register.
		this.manager.setStopped(true);
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.manager.setStopped(false);
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("image_download_finish");
		// Registered on every resume and removed on every pause.
		registerReceiver(imageReceiver, filter);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty input disables the button and shows it in comment_color; typing any character
		// turns it white and enables it.
		if(commentInput.getText().toString().equals("")){
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.comment_color));
		}
		else{
			sendButton.setTextColor(getResources().getColor(R.color.white));
			sendButton.setEnabled(true);
		}
	}

}
