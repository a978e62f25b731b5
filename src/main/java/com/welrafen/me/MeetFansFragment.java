/*
 * Lists fans in a DefinedListView backed by FansAdapter. The first load starts when the view is
 * created, and later loads come through the pull-to-refresh and load-more listeners. Each load
 * runs in a task given this fragment: BigkaInfoTask for the list and FansListTask for more, with
 * lastId starting at "0". The hosting activity must implement ResultCallback, which onAttach
 * checks, and the latest instance is kept in a static field beside a static handler.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

public class MeetFansFragment extends Fragment{
	/**
	 * Set in each onCreateView, so it refers to the most recent instance that built a view.
	 */
	static MeetFansFragment instance;
	Context context;
	
	AppDao dataManager = null;
	SessionInfo userInfo = null;
	
	FrameLayout contentFrame = null;
	LinearLayout headerLayout = null;	
	LinearLayout filterLayout = null;	
	LinearLayout sortLayout = null;	
	LinearLayout bottomLayout = null;	
	
	public static Handler refreshHandler = new FansMessageHandler();
	
	DefinedListView fansListView = null;	
	//呗客的存储list
	ArrayList fans = null;
	FansAdapter fansAdapter = null;	
	
	/**
	 * Starts as "0" and is passed as the option to the first loadFans call.
	 */
	String lastId = "0";
	
	//异步任务
	private BigkaInfoTask loadFansTask = null;
	FansListTask loadMoreTask = null;
		
	/**
	 * Boxed Boolean, initialised to false.
	 */
	Boolean isLoading = false;
	
	ResultCallback callbacks = null;
	
	/**
	 * 加载列表
	 */
	final void loadFans(String opt){
		this.loadFansTask = new BigkaInfoTask(this);
		this.loadFansTask.execute(new String[] { opt });
	}
	/**
	 * 加载更多
	 */
	final void loadMoreFans(String opt){
		// Each call builds a new task object rather than reusing loadMoreTask.
		this.loadMoreTask = new FansListTask(this);
		this.loadMoreTask.execute(new String[] { opt });
	}
	/**
	 * 当fragment依附于Activity时，在onAttach中获取回调
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		Log.e("MeetFansFragment","MeetFansFragment onAttach->");
		// Attaching to an activity without ResultCallback throws IllegalStateException at once.
		if(activity instanceof ResultCallback){
			callbacks = (ResultCallback) activity;
		}else{
			throw new IllegalStateException("fragment所在的Activity必须实现Callbacks接口");
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.activity_meet_daka_fans, container, false);
		
		instance = this;
		
		this.context = this.getActivity();
		
		this.dataManager = new AppDao(this.context);
		this.userInfo = this.dataManager.getLoginAccount();
		//初始化xml中的变量
		this.contentFrame = (FrameLayout) view.findViewById(R.id.meet_daka_fragment);
		this.headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
		this.filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
		this.sortLayout = (LinearLayout) view.findViewById(R.id.sort_layout);
		this.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		this.fansListView=(DefinedListView) view.findViewById(R.id.fans_list);
		
		// The list is created before the adapter and before the first load starts.
		this.fans = new ArrayList<>();
		
		this.fansAdapter = new FansAdapter(this);
		
		this.fansListView.setAdapterWithTime(this.fansAdapter);
		// The first load starts before the refresh and load-more listeners are attached.
		this.loadFans(lastId);
		//下拉刷新监听器
		fansListView.setRefreshListener(new FansRefreshListener(this));
		//点击加载更多监听器
		fansListView.setLoadMoreListener(new FansLoadMoreListener(this));
		
		return view;
	}
}
