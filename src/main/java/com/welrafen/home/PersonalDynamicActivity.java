/*
 * Shows the logged-in user's own dynamics in a pull-to-refresh list. onCreate and onRefresh fetch
 * the newest items with LoadDynamicsTask. onRetry, which is also the list's load-more listener,
 * fetches more with LoadMoreDynamicsTask2. Both send the stored credentials plus time stamps taken
 * from the ends of dynamicList. The tasks and receivers work on fields this activity exposes to
 * its package. The action receiver lives from onCreate to onDestroy, and the image receiver only
 * between onResume and onPause.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class PersonalDynamicActivity extends Activity 
                                     implements RetryListener,
                                                RefreshListener {
	
	DefinedListView listView = null;
	
	DynamicListAdapter3 adapter = null;
	ArrayList dynamicList = null;
	
	LocalUserStore dataManager = null;
	UserInfo userInfo = null;
	
	LoadDynamicsTask loadTask = null;
	private LoadMoreDynamicsTask2 loadMoreTask = null;
	
	/**
	 * Shared with the running load task and replaced on each fresh load; see onRefresh.
	 */
	UserSession requestState = null;
       
    DownloadQueue visibilityTracker = null;
	/**
	 * Maps keys to soft references, so cached bitmaps can be reclaimed under memory pressure.
	 */
	Map imageCache = null;

    /**
     * Screen density, filled from display metrics in onCreate; it stays 1 until then.
     */
    float density = 1;
    
    LikeTask itemHelper = null;
	
	UnlikeTask imageHelper = null;
	
	LoadingDialog progressDialog = null;
	
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;

    UnreadCountTask4 commentHelper = null;
	FavourTask2 replyHelper = null;
	UnfavourTask avatarHelper = null;
	
	private BroadcastReceiver imageReceiver = new PersonalImageDownloadReceiver(this);
	private BroadcastReceiver actionReceiver = new PersonalDynamicReceiver(this);
	
	@Override
	public final void onRefresh() {

		String refreshAccount = userInfo.getAccount();
        String refreshPwd = userInfo.getEncryptPwd();
        String refreshSession = userInfo.getSessionId();
        String refreshToken = userInfo.getAndroidToken();
        
        // The refresh stamp is the first item's create time, or "0" when the list is empty.
        String startStamp="0";
	    if (dynamicList.size() == 0) {
	    	
	    	startStamp = "0";
	    	
	    } else {
	    	
	    	startStamp = ((DynamicItem)dynamicList.get(0)).getCreateTime();
	    }
		
	    // The previous UserSession is marked logged out before being replaced. A task still
	    // holding it then reads false from isLoggedIn, while the new task gets its own object set
	    // to true.
	    requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		loadTask = new LoadDynamicsTask(this, requestState);
		// Arguments in order: account, encrypted password, session id, token, app flag, a fixed
		// "0" and the stamp.
		loadTask.execute(refreshAccount, refreshPwd,
                  refreshSession, refreshToken,
                  "welrafen", "0", startStamp);
	}
   
    @Override
	public final void onRetry() {

		 String loadAccount = userInfo.getAccount();
	     String loadPwd = userInfo.getEncryptPwd();
	     String loadSession = userInfo.getSessionId();
	     String loadToken = userInfo.getAndroidToken();

	     String startStamp = "0";
	     // start is the last item's create time and end is the first item's. For stamps [t3, t2,
	     // t1] this sends t1 and t3; an empty list sends "0" for both.
	     if (dynamicList.size() > 0) {
	    	
	    	startStamp = ((DynamicItem)dynamicList.get(dynamicList.size() - 1)).getCreateTime();
	     }

	     String endStamp="0";
	     if (dynamicList.size() == 0) {
	    	 
	    	endStamp = "0";
	    	
	     } else {
	    	 
	    	endStamp = ((DynamicItem)dynamicList.get(0)).getCreateTime(); 
	     }
	    
	     // Unlike onRefresh, this reuses the same UserSession and only switches it back to true.
	     if(requestState.isLoggedIn() == false) {
	    	 
	         requestState.setLoggedIn(true);
	     }
	     loadMoreTask = new LoadMoreDynamicsTask2(this, requestState);
	     loadMoreTask.execute(loadAccount, loadPwd,
		                      loadSession, loadToken,
		                      "welrafen", startStamp, endStamp);				
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.fragment_score_article);

        // register personal dynamic reveiver
	    IntentFilter actionFilter = new IntentFilter();
	    actionFilter.addAction("list_onrefresh_personal_dynamic");
	    actionFilter.addAction("delete_personal_dynamic");
	    actionFilter.addAction("favour_add");
	    actionFilter.addAction("favour_cancel");
	    actionFilter.addAction("collect_add");
	    actionFilter.addAction("collect_cancel");
	    registerReceiver(actionReceiver, actionFilter);
		
		dataManager = new LocalUserStore(this);
		userInfo = dataManager.getLoginInfo();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	    
		visibilityTracker = new DownloadQueue(this);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();

		requestState = new UserSession();
		requestState.setLoggedIn(true);

		emptyLayout = (LinearLayout) findViewById(R.id.nothing);
		emptyText = (TextView) findViewById(R.id.no_downloads_text);
		emptyText.setText("还没有动态哦"); 

		listView = (DefinedListView) findViewById(R.id.list_personal_dynamics);
		dynamicList = new ArrayList<DynamicItem>();
		adapter = new DynamicListAdapter3(this);
		listView.setAdapterWithTime(adapter);
		// Load-more starts disabled even though this activity is set as its listener.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		listView.setRefreshListener(this);
		
		// Puts the list into its refreshing state before the first fetch starts below.
		listView.onRefreshStart();
		
		String latestAccount = userInfo.getAccount();
        String latestPwd = userInfo.getEncryptPwd();
        String latestSession = userInfo.getSessionId();
        String latestToken = userInfo.getAndroidToken();

        String latestStamp="0";
	    // dynamicList was created empty above, so this normally sends "0" and fetches from the
	    // start.
	    if (dynamicList.size() == 0) {
	    	
	    	latestStamp = "0";
	    	
	    } else {
	    	
	    	latestStamp = ((DynamicItem)dynamicList.get(0)).getCreateTime();
	    }
		
	    requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		loadTask = new LoadDynamicsTask(this, requestState);
		loadTask.execute(latestAccount, latestPwd,
                  latestSession, latestToken,
                  "welrafen", "0", latestStamp);
	}
	
    @Override
	protected void onDestroy() {

	    super.onDestroy();
	
		unregisterReceiver(actionReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back launches the home screen as a new task, then still returns the default key handling
	    // from super.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	
	          Intent intent = new Intent();
		      intent.setAction(Intent.ACTION_MAIN);
		      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      intent.addCategory(Intent.CATEGORY_HOME);
		      startActivity(intent);
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
    @Override
	protected void onPause() {
	
	    super.onPause();
	    MobclickAgent.onPause(PersonalDynamicActivity.this);
	    // Stops the download queue while paused; onResume restarts it.
	    visibilityTracker.setStopped(true);
	
		unregisterReceiver(imageReceiver);
	}
	
	@Override
	protected void onResume() {

	    super.onResume();
	    MobclickAgent.onResume(PersonalDynamicActivity.this);
	    // Login info is read again, so credentials changed while paused are used by later loads.
	    userInfo = dataManager.getLoginInfo();
	    visibilityTracker.setStopped(false);
		
        IntentFilter imageFilter = new IntentFilter();
	    imageFilter.addAction("image_download_finish");
	    registerReceiver(imageReceiver, imageFilter);
	}
}
