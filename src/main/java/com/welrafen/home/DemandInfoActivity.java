/*
 * Lists demand items in a DefinedListView that supports pull-to-refresh and a retry/load-more
 * callback. The list is filled through RefreshDemandInfoTask and LoadMoreDemandInfoTask. A
 * receiver for refresh, delete, favour and collect broadcasts is registered for the activity's
 * whole life, while the image-download receiver runs only between onResume and onPause, the same
 * window in which the DownloadQueue runs. The stored login fields are re-read on every resume, and
 * each refresh gives its task a fresh logged-in UserSession.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams" })
public class DemandInfoActivity extends Activity  implements RetryListener, RefreshListener {
	DefinedListView commentList = null;
	DemandInfoAdapter2 demandAdapter = null;
	ArrayList<DemandInfo> demands = null;
	LocalUserStore accountHelper = null;
	UserInfo credentials = null;
	RefreshDemandInfoTask refreshTask = null;
	private LoadMoreDemandInfoTask loadMoreTask = null;

	UserSession session = null;
	DownloadQueue downloadQueue = null;
	// Soft references let the system reclaim cached bitmaps under memory pressure.
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> imageCache = null;
	// Stays 1.0 until onCreate reads the real display density.
	float density = 1.0f;
	FavourTask favourTask = null;
	FetchDataTask cancelFavourTask = null;
	LoadingDialog progressDialog = null;
	LinearLayout emptyView = null;
	private TextView emptyText = null;
	UnreadCountTask2 unreadCountTask = null;
	PostDataTask collectTask = null;
	CancelCollectTask cancelCollectTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_info);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("list_onrefresh_demand_info");
		intentFilter.addAction("delete_demand_info");
		intentFilter.addAction("favour_add");
		intentFilter.addAction("favour_cancel");
		intentFilter.addAction("collect_add");
		intentFilter.addAction("collect_cancel");
		// Stays registered until onDestroy, so favour and collect changes broadcast by the details
		// screen reach this list even while it is paused.
		registerReceiver(deleteReceiver, intentFilter);
		accountHelper = new LocalUserStore(this);
		credentials = accountHelper.getLoginInfo();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		downloadQueue = new DownloadQueue(this);
		imageCache = new HashMap();
		session = new UserSession();
		session.setLoggedIn(true);
		emptyView = (LinearLayout) findViewById(R.id.comment_list_empty_view);
		emptyText = (TextView) findViewById(R.id.empty_tip_text);
		emptyText.setText("还没有资源哦");

		commentList = (DefinedListView) findViewById(R.id.comment_list);		
		demands = new ArrayList();
		demandAdapter = new DemandInfoAdapter2(
				DemandInfoActivity.this);
		commentList.setAdapterWithTime(demandAdapter);
		// setLoadMoreListener takes this activity, whose onRetry starts LoadMoreDemandInfoTask;
		// loading more starts out disabled.
		commentList.disableLoadMore();
		commentList.setLoadMoreListener(this);
		commentList.setRefreshListener(this);
		// Shows the refreshing state while the first request runs.
		commentList.onRefreshStart();

		String account = credentials.getAccount();
		String encryptPwd = credentials.getEncryptPwd();
		String sessionId = credentials.getSessionId();
		String androidToken = credentials.getAndroidToken();
		String appVersion = "welrafen";
		// demands was just created empty, so lastId is always "0" here and the first request
		// starts from scratch.
		String lastId = demands.size() == 0 ? "0" : demands
				.get(0).getId();

		session.setLoggedIn(false);
		session = new UserSession();
		session.setLoggedIn(true);

		refreshTask = new RefreshDemandInfoTask(DemandInfoActivity.this,
				session);
		// The last two arguments are "0" and the first element's id; onRefresh sends the same
		// pair.
		refreshTask.execute(account, encryptPwd, sessionId, androidToken,
				appVersion, "0", lastId);

	}

	private BroadcastReceiver refreshReceiver = new DemandImageDownloadReceiver(this);

	private BroadcastReceiver deleteReceiver = new DemandInfoUpdateReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(deleteReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Back also brings up the home screen
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();  
	           intent.setAction(Intent.ACTION_MAIN);  
	           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	           intent.addCategory(Intent.CATEGORY_HOME);  
	           startActivity(intent);    
		}
		// Returns the superclass result, so the default handling of the key still follows the home
		// intent.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Downloads stop while the screen is hidden. The receiver is unregistered here because
		// onResume registers it; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		downloadQueue.setStopped(true);
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-reads the login fields so that requests made after resuming use the current stored
		// values.
		credentials=accountHelper.getLoginInfo();
		downloadQueue.setStopped(false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("image_download_finish");
		registerReceiver(refreshReceiver, intentFilter);

		
	}

	@Override
	public final void onRetry() {
		String account = credentials.getAccount();
		String encryptPwd = credentials.getEncryptPwd();
		String sessionId = credentials.getSessionId();
		String androidToken = credentials.getAndroidToken();
		String appVersion = "welrafen";
		// With items whose ids are "9","8","7" in list order, lastId is "7" and firstId is "9";
		// both are "0" when the list is empty.
		String lastId = demands.size() > 0 ? demands.get(demands
				.size() - 1).getId() : "0";
		String firstId = demands.size() == 0 ? "0" : demands
				.get(0).getId();

		// Unlike onRefresh, this keeps the existing session object and only marks it logged in.
		if (!session.isLoggedIn()) {
			session.setLoggedIn(true);
		}

		loadMoreTask = new LoadMoreDemandInfoTask(
				DemandInfoActivity.this, session);
		loadMoreTask.execute(account, encryptPwd, sessionId, androidToken,
				appVersion, lastId, firstId);
	}

	@Override
	public final void onRefresh() {
		String account = credentials.getAccount();
		String encryptPwd = credentials.getEncryptPwd();
		String sessionId = credentials.getSessionId();
		String androidToken = credentials.getAndroidToken();
		String appVersion = "welrafen";
		// Uses the first element's id, the same value onRetry sends as firstId.
		String lastId = demands.size() == 0 ? "0" : demands
				.get(0).getId();

		session.setLoggedIn(false);
		session = new UserSession();
		session.setLoggedIn(true);

		refreshTask = new RefreshDemandInfoTask(DemandInfoActivity.this,
				session);
		refreshTask.execute(account, encryptPwd, sessionId, androidToken,
				appVersion, "0", lastId);

	}

}
