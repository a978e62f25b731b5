package com.welrafen.me;

import android.content.Context;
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
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyRequestFragment extends Fragment {

	
	AppDao accountHelper = null;
	UserInfo userInfo = null;
	DefinedListView listView = null;
	RequestListAdapter adapter = null;
	ArrayList itemList = null;
	String state = "0";
	Boolean hasMore = false;
	private RequestFragmentLoadTask loadTask = null;
	DownloadQueue settingsHelper = null;
	Map cache = null;
	float density = 1f;
	int screenWidth;
	int itemWidth = 0;
	int itemHeight = 0;
	LinearLayout footerLayout;
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		settingsHelper = new DownloadQueue(context);
		cache = new HashMap();
		DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		screenWidth = dm.widthPixels;
		itemWidth = dm.widthPixels - ((int)(8 * dm.density) << 1);
		itemHeight = Math.round(itemWidth * 0.45f);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_my_request, container, false);
		context = getActivity();
		accountHelper = new AppDao(context);
		userInfo = accountHelper.getLoginInfo();
		
		itemList = new ArrayList();
		
		listView = (DefinedListView)v.findViewById(R.id.welrafen_list_view);
		adapter = new RequestListAdapter(this);
		listView.setAdapter(adapter);
		footerLayout = (LinearLayout)v.findViewById(R.id.loading_layout);
		loadRequests(state);
		listView.setOnScrollListener(new ListScrollListener(this));
		listView.setRefreshListener(new RequestRefreshListener(this));
		
		return v;
	}
	
	final void loadRequests(String state){
		loadTask = new RequestFragmentLoadTask(this);
		loadTask.execute(state);
	}
}
