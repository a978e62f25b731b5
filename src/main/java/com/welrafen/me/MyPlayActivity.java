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
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists plays for the current user, loaded in background tasks into a DefinedListView.
 */
public class MyPlayActivity extends Activity implements View.OnClickListener {
	/***************************************************************************
	 * fields
	 **************************************************************************/
	Context context = null;

	AppDao dataManager = null;
	UserInfo userInfo = null;

	LinearLayout headerLayout = null;
	FrameLayout emptyContainer = null;

	private Button backButton = null;
	
	DefinedListView playListView = null;
	ArrayList playList = null;
	ArrayList items = null;
	PlayAdapter playAdapter = null;

	String playType = "0";

	Boolean loading = false;
	LoadPlaysTask loadTask = null;
	
	DownloadQueue statsHelper = null;
	Map cache = null;
	/***************************************************************************
	 * helpers
	 **************************************************************************/
	void loadPlays(String param) {
		this.loadTask = new LoadPlaysTask(this, this.userInfo);
		this.loadTask.execute(new String[]{param});
	}
	/**
	 * Stays 1 until onCreate reads the display metrics.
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
		this.userInfo = this.dataManager.getLoginInfo();
		
		// Density is read before the adapter and listeners are created, so anything they read from
		// this activity sees the real value.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		
		this.emptyContainer = (FrameLayout) findViewById(R.id.play_empty_container);
		this.headerLayout = (LinearLayout) findViewById(R.id.play_header);
		this.backButton = (Button) findViewById(R.id.back);				
		this.playListView = (DefinedListView) findViewById(R.id.defined_list);
		this.items = new ArrayList();
		this.playAdapter = new PlayAdapter(this);
		this.playListView.setAdapterWithTime(this.playAdapter);
		
		this.backButton.setOnClickListener(this);
		
		// onPause and onResume dereference statsHelper. It must therefore be set here, before the
		// first onResume.
		this.statsHelper = new DownloadQueue(this);
		this.cache = new HashMap();
		this.playList = new ArrayList();
		
		// The initial load uses playType "0" and does the same as loadPlays.
		this.loadTask = new LoadPlaysTask(this, this.userInfo);
		this.loadTask.execute(new String[]{this.playType});
		
		this.playListView.setOnItemClickListener(new PlayItemClickListener(this));
		this.playListView.setRefreshListener(new RefreshListener2(this));
		this.playListView.setOnScrollListener(new PlayScrollListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the helper paused while the activity is not in the foreground. onResume clears the
		// flag.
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
