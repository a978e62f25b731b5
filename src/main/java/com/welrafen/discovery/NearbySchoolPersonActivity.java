/*
 * Lists people near the user, which first needs a location fix from the Baidu LocationClient.
 * onCreate, and onRefresh when no fix exists yet, show a dialog, start a LocationWaitThread with a
 * fresh VisibilityFlag and start the client with LocationReceiver2 as its listener. Once
 * coordinates are set, pull-to-refresh reloads from offset 0 with NearbyPersonLoadTask2, and
 * load-more continues from the current list size with NearbyPersonLoadTask. loadState is the
 * UserSession each task is handed; refresh replaces it so the previous holder sees it switched
 * off.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class NearbySchoolPersonActivity extends Activity implements View.OnClickListener, RetryListener, RefreshListener {
	private Button backButton = null;
	DefinedListView listView = null;
	ArrayList nearbyPersons = null;
	NearbyPersonAdapter adapter = null;
	LocalUserStore sessionManager = null;
	UserInfo userSession = null;
	LocationClient locationClient = null;
	LocationReceiver2 locationListener = null;
	boolean locating = false;
	/**
	 * onRefresh treats both coordinates being 0.0 as meaning no fix has been received yet.
	 */
	double latitude = 0.00d;
	double longitude = 0.00d;
	LoadingDialog loadingDialog = null;
	private LocationWaitThread locateThread = null;
	private com.welrafen.imagecache.VisibilityFlag locateState = null;
	LoadingDialog progressDialog = null;
	
	NearbyPersonLoadTask2 refreshTask = null;
	private NearbyPersonLoadTask loadMoreTask = null;
	UserSession loadState = null;
	
	DownloadQueue settings = null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> cache = null;
	
	float screenDensity = 1.0f;
	
	LinearLayout emptyView = null;
	private TextView emptyText = null;
	
	@Override
	public final void onRefresh() {
		// Without a fix, the pull-refresh state ends immediately and locating restarts exactly as
		// in onCreate, with a new dialog and a new wait flag.
		if (this.latitude == 0d && this.longitude == 0d) {
			this.listView.onRefreshComplete();
			// Replaces the dialog reference, so any earlier dialog is no longer reachable through
			// this field.
			this.loadingDialog = new LoadingDialog(this);
			this.loadingDialog.setCanceledOnTouchOutside(false);
			this.loadingDialog.setLoadingText("正在获取位置信息...");
			this.loadingDialog.show();
			
			this.locateState = new com.welrafen.imagecache.VisibilityFlag();
			this.locateState.setEnabled(true);
			
			this.locateThread = new LocationWaitThread(this, this.locateState);
			this.locateThread.start();
			
			this.locating = true;
			this.locationClient.registerLocationListener(this.locationListener);
			this.locationClient.start();
		} else {
			String account, passwd, session, token;
			
			account = this.userSession.getAccount();
			passwd = this.userSession.getEncryptPwd();
			session = this.userSession.getSessionId();
			token = this.userSession.getAndroidToken();
			String lat = "" + this.latitude;
			String lng = "" + this.longitude;
			
			// The old UserSession is switched off before it is replaced. Any task still holding it
			// now reads isLoggedIn() as false, while the new refresh task gets a fresh one set to
			// true.
			this.loadState.setLoggedIn(false);
			
			this.loadState = new UserSession();
			this.loadState.setLoggedIn(true);
			
			this.refreshTask = new NearbyPersonLoadTask2(this, this.loadState);
			// Sends eight values: account, password, session id, token, app flag, latitude,
			// longitude and offset. A refresh always starts at offset "0".
			this.refreshTask.execute(new String[]{account, passwd, session, token, "welrafen", lat, lng, "0"});
		}
	}
	
	@Override
	public final void onRetry() {
		String account, passwd, session, token;
		
		account = this.userSession.getAccount();
		passwd = this.userSession.getEncryptPwd();
		session = this.userSession.getSessionId();
		token = this.userSession.getAndroidToken();
		String lat = "" + this.latitude;
		String lng = "" + this.longitude;
		// The offset is the number of people already loaded, so with 20 rows the next page is
		// requested from "20".
		String offset = "" + this.nearbyPersons.size();
		
		// Load-more reuses the current UserSession and only re-enables it, unlike refresh, which
		// replaces it.
		if (!this.loadState.isLoggedIn())
			this.loadState.setLoggedIn(true);
		this.loadMoreTask = new NearbyPersonLoadTask(this, this.loadState);
		this.loadMoreTask.execute(new String[]{account, passwd, session, token, "welrafen", lat, lng, offset});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_mid) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_nearby_school_person);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetLocation");
		this.registerReceiver(locationReceiver, filter);
		
		this.sessionManager = new LocalUserStore(this);
		this.userSession = this.sessionManager.getLoginInfo();
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		
		this.settings = new DownloadQueue(this);
		this.cache = new HashMap();
		
		this.loadState = new UserSession();
		this.loadState.setLoggedIn(true);
		
		this.backButton = (Button) this.findViewById(R.id.btn_back_mid);
		this.listView = (DefinedListView) this.findViewById(R.id.lv_common);
		
		this.backButton.setOnClickListener(this);
		
		this.emptyView = (LinearLayout) this.findViewById(R.id.layout_message_empty);
		this.emptyText = (TextView) this.findViewById(R.id.tv_message_empty);
		
		this.emptyText.setText("还没有发现在附近的人哦");
		
		this.nearbyPersons = new ArrayList();
		this.adapter = new NearbyPersonAdapter(this);
		this.listView.setAdapterWithTime(this.adapter);
		
		// Load-more starts disabled; once enabled, this activity serves as its listener through
		// onRetry.
		this.listView.disableLoadMore();
		this.listView.setLoadMoreListener(this);
		this.listView.setRefreshListener(this);
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Requests high-accuracy mode and GCJ-02 coordinates.
		option.setCoorType("gcj02");
		this.locationClient = new LocationClient(this);
		this.locationListener = new LocationReceiver2(this);
		this.locationClient.setLocOption(option);
		
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setLoadingText("正在获取位置信息...");
		this.loadingDialog.show();
		
		this.locateState = new com.welrafen.imagecache.VisibilityFlag();
		// A new flag is created for each attempt and shared with that attempt's wait thread.
		this.locateState.setEnabled(true);
		
		this.locateThread = new LocationWaitThread(this, this.locateState);
		this.locateThread.start();
		
		// locating records that the listener is registered; onDestroy uses it to decide whether to
		// unregister.
		this.locating = true;
		this.locationClient.registerLocationListener(this.locationListener);
		this.locationClient.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(locationReceiver);
		// stop() is called only on a client that has started, and the listener is removed only
		// while locating is still true.
		if (this.locationClient != null && this.locationClient.isStarted())
			this.locationClient.stop();
		if (this.locating)
			this.locationClient.unRegisterLocationListener(this.locationListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Marks the download queue as stopped while the screen is hidden; onResume clears the
		// mark.
		settings.setStopped(true);
		// Must pair with the registration in onResume, because unregistering a receiver that is
		// not registered throws.
		this.unregisterReceiver(imageReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		settings.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		this.registerReceiver(imageReceiver, filter);
	}
	
	/**
	 * Both receivers are created during construction, before onCreate, so they exist when onCreate
	 * and onResume register them.
	 */
	private BroadcastReceiver imageReceiver = new NearbyImageDownloadReceiver(this);
	
	private BroadcastReceiver locationReceiver = new LocationReceiver(this);
}
