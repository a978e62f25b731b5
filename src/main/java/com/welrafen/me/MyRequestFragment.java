/*
 * Runs a pull-to-refresh, scrollable list of DakaReplyItem entries. onCreate measures the screen
 * and works out a photo size, then onCreateView binds the list, sets its adapter and starts the
 * first load for page "0". Paging and refreshing go through loadData, which the scroll and refresh
 * listeners can call because they receive this fragment.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

import com.welrafen.model.DakaReplyItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyRequestFragment extends Fragment {

	
	AppDao accountHelper = null;
	SessionInfo userInfo = null;
	DefinedListView loadMoreView = null;
	RequestListAdapter adapter = null;
	ArrayList<DakaReplyItem> requestList = null;
	/**
	 * Page key sent with each load; it starts at "0" for the first page.
	 */
	String page = "0";
	Boolean isRefreshing = false;
	private RequestListTask loadTask = null;
	DownloadQueue settingsHelper = null;
	Map<String, SoftReference<Bitmap>> imageCache = null;
	float density = 1f;
	int screenWidth;
	int photoWidth = 0;
	int photoHeight = 0;
	LinearLayout emptyView;
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		settingsHelper = new DownloadQueue(getActivity());
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		screenWidth = dm.widthPixels;
		// Screen width minus an 8dp margin on each side: at 1080 pixels and density 3, 8*3 = 24,
		// shifted left by one gives 48, so photoWidth is 1032.
		photoWidth = dm.widthPixels - ((int)(8 * dm.density) << 1);
		// Height is 45% of the width, rounded: 1032 * 0.45 = 464.4, which rounds to 464.
		photoHeight = Math.round(photoWidth * 0.45f);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_my_request, container, false);
		context = getActivity();
		accountHelper = new AppDao(context);
		userInfo = accountHelper.getLoginAccount();
		
		// The list is made before the adapter and the first load, because both are built with this
		// fragment and can reach it.
		requestList = new ArrayList<DakaReplyItem>();
		
		loadMoreView = (DefinedListView)v.findViewById(R.id.welrafen_list_view);
		adapter = new RequestListAdapter(this);
		loadMoreView.setAdapter(adapter);
		emptyView = (LinearLayout)v.findViewById(R.id.loading_layout);
		// The first load runs before the scroll and refresh listeners are attached.
		loadData(page);
		loadMoreView.setOnScrollListener(new ListScrollListener(this));
		loadMoreView.setRefreshListener(new RequestRefreshListener(this));
		
		return v;
	}
	
	/**
	 * Builds a new task on every call, since one AsyncTask instance can be executed only once.
	 */
	final void loadData(String state){
		loadTask = new RequestListTask(this);
		loadTask.execute(new String[] { state });
	}
}
