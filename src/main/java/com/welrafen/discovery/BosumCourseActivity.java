package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.CourseItem;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class BosumCourseActivity extends Activity implements
		View.OnClickListener, RetryListener, RefreshListener {

	private Button backButton = null;

	DefinedListView listView = null;
	ArrayList courseList = null;
	CourseListAdapter adapter = null;
	
	LocalUserStore accountHelper = null;
	UserInfo userInfo = null;
	
	LoadingDialog loadingDialog = null;

	private CourseListTask refreshTask = null;
	private CourseRefreshTask loadMoreTask = null;
	private UserSession loadState = null;

	DownloadQueue imageController = null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> cache = null;
	
	float density = 1f;
	int screenWidth;
	
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver3(
			this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list_activity);

		accountHelper = new LocalUserStore(this);
		userInfo = accountHelper.getLoginInfo();
		
		DisplayMetrics metrics = new DisplayMetrics();     
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		density  = metrics.density;
		screenWidth = metrics.widthPixels;
		
		imageController = new DownloadQueue(this);

		cache = new HashMap();

		loadState = new UserSession();
		loadState.setLoggedIn(true);

		backButton = (Button) findViewById(R.id.back_button);
		listView = (DefinedListView) findViewById(R.id.activity_list_list_view);

		backButton.setOnClickListener(this);

		courseList = new ArrayList();
		adapter = new CourseListAdapter(this);

		listView.setAdapterWithTime(adapter);
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();

		listView.setRefreshListener(this);
		listView.onRefreshStart();

		String account = userInfo.getAccount();
		String encryptedPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		
		// Invalidate any earlier request before starting a new one
		loadState.setLoggedIn(false);
		loadState = new UserSession();
		loadState.setLoggedIn(true);
		
		refreshTask = new CourseListTask(this, loadState);
		refreshTask.execute(new String[]{account, encryptedPwd, sessionId, androidToken, "YOUR_APP_FLAG", "0"});
	}

	@Override
	protected void onPause() {
		super.onPause();

		imageController.setStopped(true);

		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		imageController.setStopped(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(imageReceiver, filter);
	}

	@Override
	public final void onRefresh() {
		String account = userInfo.getAccount();
		String encryptedPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		
		loadState.setLoggedIn(false);
		
		loadState = new UserSession();
		loadState.setLoggedIn(true);
		
		refreshTask = new CourseListTask(this, loadState);
		refreshTask.execute(new String[]{account, encryptedPwd, sessionId, androidToken, "YOUR_APP_FLAG", "0"});
	}

	@Override
	public final void onRetry() {
		String account = userInfo.getAccount();
		String encryptedPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		String lastID = "0";
		
		// Continue after the last course already loaded
		if (courseList.size() > 0) {
			CourseItem item = (CourseItem) courseList.get(courseList.size() - 1);
			lastID = item.getId();
		}
		
		if (!loadState.isLoggedIn()) {
			loadState.setLoggedIn(true);
		}
		
		loadMoreTask = new CourseRefreshTask(this, loadState);
		loadMoreTask.execute(new String[]{account, encryptedPwd, sessionId, androidToken, "YOUR_APP_FLAG", lastID});
	}

}
