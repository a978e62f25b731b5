/*
 * Shows a list of the user's play orders in a custom list view. onCreate reads the logged-in
 * account, sets up the adapter and an empty-state container, and starts a LoadPlayTask with
 * lastId, then attaches click, refresh and scroll listeners built around this activity. loadOrders
 * starts another task with any given parameter. statsHelper is stopped in onPause and restarted in
 * onResume, so its work runs only while the screen is in front.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPlayActivity extends Activity implements View.OnClickListener {
	/***************************************************************************
	 * fields
	 **************************************************************************/
	Context context = null;

	AppDao dataManager = null;
	SessionInfo userInfo = null;

	LinearLayout headerLayout = null;
	FrameLayout emptyView = null;

	private Button backButton = null;
	
	DefinedListView listView = null;
	ArrayList orderList = null;
	ArrayList posterUrls = null;
	PlayAdapter playAdapter = null;

	/**
	 * Passed as the task's single string parameter. "0" is what the first load in onCreate sends.
	 */
	String lastId = "0";

	Boolean isRefreshing = false;
	LoadPlayTask loadTask = null;
	
	DownloadQueue statsHelper = null;
	Map bitmapCache = null;
	/***************************************************************************
	 * helpers
	 **************************************************************************/
	void loadOrders(String param) {
		// Each call replaces the stored task with a new one. The previous task is not cancelled
		// here, only no longer referenced.
		this.loadTask = new LoadPlayTask(this, this.userInfo);
		this.loadTask.execute(new String[]{param});
	}
	/**
	 * Stays 1 until onCreate reads the display's density into it.
	 */
	float density = 1;
	/***************************************************************************
	 * events handling
	 **************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	/***************************************************************************
	 * life cycle
	 **************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_play);
		this.context = this;
		this.dataManager = new AppDao(this);
		this.userInfo = this.dataManager.getLoginAccount();
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		
		this.emptyView = (FrameLayout) findViewById(R.id.play_empty_container);
		this.headerLayout = (LinearLayout) findViewById(R.id.play_header);
		this.backButton = (Button) findViewById(R.id.back);				
		this.listView = (DefinedListView) findViewById(R.id.defined_list);
		this.posterUrls = new ArrayList();
		// The list view counts the adapter's rows as soon as it gets it.
		this.orderList = new ArrayList();
		this.playAdapter = new PlayAdapter(this);
		// The adapter is attached before any load starts, so the list exists while the first task
		// runs.
		this.listView.setAdapterWithTime(this.playAdapter);
		
		this.backButton.setOnClickListener(this);
		
		this.statsHelper = new DownloadQueue(this);
		this.bitmapCache = new HashMap();
		this.orderList = new ArrayList();
		
		// The initial load uses lastId "0" and does the same as loadOrders.
		this.loadTask = new LoadPlayTask(this, this.userInfo);
		this.loadTask.execute(new String[]{this.lastId});
		
		// The listeners are attached after the first task has started.
		this.listView.setOnItemClickListener(new OrderItemClickListener(this));
		this.listView.setRefreshListener(new RefreshListener2(this));
		this.listView.setOnScrollListener(new PlayScrollListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// statsHelper is created in onCreate, which always runs before onPause or onResume, so it
		// is never null here.
		statsHelper.setStopped(true);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		statsHelper.setStopped(false);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
