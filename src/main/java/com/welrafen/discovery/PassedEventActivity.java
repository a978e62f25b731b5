/*
 * Lists past events with pull-to-refresh and load-more. Every refresh, including the first one in
 * onCreate, runs PassedEventLoadTask with a fresh UserSession and end id "0". Load-more runs
 * PassedEventLoadMoreTask with the id of the last loaded event as its cursor and reuses the
 * current UserSession. Switching the old UserSession off before replacing it lets any task still
 * holding it see that a newer refresh has started. The image receiver is registered only while the
 * activity is resumed.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.EventItem2;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class PassedEventActivity extends Activity implements RetryListener, RefreshListener {
	DefinedListView listView = null;
	/**
	 * Holds EventItem2 entries; onRetry casts the last one to read its id.
	 */
	ArrayList events = null;
	PassedEventAdapter adapter = null;
	LocalUserStore sessionManager = null;
	UserInfo userSession = null;
	LoadingDialog loadingDialog = null;
	
	private PassedEventLoadTask refreshTask = null;
	private PassedEventLoadMoreTask loadMoreTask = null;
	private UserSession loadState = null;
	
	DownloadQueue settings = null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> cache = null;
	
	float screenDensity = 1.0f;
	
	@Override
	public final void onRefresh() {
		String account, passwd, session, token;
		
		account = this.userSession.getAccount();
		passwd = this.userSession.getEncryptPwd();
		session = this.userSession.getSessionId();
		token = this.userSession.getAndroidToken();
		
		this.loadState.setLoggedIn(false);
		
		this.loadState = new UserSession();
		this.loadState.setLoggedIn(true);
		
		this.refreshTask = new PassedEventLoadTask(this, this.loadState);
		// Sends six values: account, password, session id, token, app flag and end id, where "0"
		// asks for the first page.
		this.refreshTask.execute(new String[]{account, passwd, session, token, "welrafen", "0"});
	}
	
	@Override
	public final void onRetry() {
		String account, passwd, session, token;
		
		account = this.userSession.getAccount();
		passwd = this.userSession.getEncryptPwd();
		session = this.userSession.getSessionId();
		token = this.userSession.getAndroidToken();
		// The cursor is the id of the last event in the list, for example "57" when the bottom row
		// has id 57, or "0" when the list is empty.
		String endId = (this.events.size() > 0) ? ((EventItem2) this.events.get(this.events.size() - 1)).getId() : "0";
		
		// Re-enables the current UserSession if it was switched off, rather than replacing it as
		// refresh does.
		if (!this.loadState.isLoggedIn())
			this.loadState.setLoggedIn(true);
		this.loadMoreTask = new PassedEventLoadMoreTask(this, this.loadState);
		this.loadMoreTask.execute(new String[]{account, passwd, session, token, "welrafen", endId});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_passed_event);
		
		this.sessionManager = new LocalUserStore(this);
		this.userSession = this.sessionManager.getLoginInfo();
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		
		this.settings = new DownloadQueue(this);
		this.cache = new HashMap();
		
		this.loadState = new UserSession();
		this.loadState.setLoggedIn(true);
		
		this.listView = (DefinedListView) this.findViewById(R.id.lv_common);
		
		this.events = new ArrayList();
		this.adapter = new PassedEventAdapter(this);
		this.listView.setAdapterWithTime(this.adapter);
		
		// Load-more starts disabled, with this activity's onRetry as its listener.
		this.listView.disableLoadMore();
		this.listView.setLoadMoreListener(this);
		
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setLoadingText("正在加载...");
		this.loadingDialog.show();
		
		this.listView.setRefreshListener(this);
		this.listView.onRefreshStart();
		
		String account, passwd, session, token;
		
		account = this.userSession.getAccount();
		passwd = this.userSession.getEncryptPwd();
		session = this.userSession.getSessionId();
		token = this.userSession.getAndroidToken();
		
		// The UserSession created a few lines above is switched off and replaced, the same steps
		// onRefresh takes.
		this.loadState.setLoggedIn(false);
		
		this.loadState = new UserSession();
		this.loadState.setLoggedIn(true);
		
		this.refreshTask = new PassedEventLoadTask(this, this.loadState);
		this.refreshTask.execute(new String[]{account, passwd, session, token, "welrafen", "0"});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the download queue as stopped while hidden; onResume clears the mark.
		settings.setStopped(true);
		// Pairs with onResume, because unregistering a receiver that was never registered throws.
		this.unregisterReceiver(imageReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		settings.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		this.registerReceiver(imageReceiver, filter);
	}
	
	/**
	 * Built during construction, before onCreate, and registered only while the activity is
	 * resumed.
	 */
	private BroadcastReceiver imageReceiver = new PassedEventImageReceiver(this);
}
