/*
 * Shows the activities of the user whose id arrives in the starting intent, in a list that
 * supports pull-to-refresh and load-more. onCreate reads the logged-in session, registers a
 * receiver for image download broadcasts, wires the list's refresh and load-more callbacks to this
 * activity and starts a first load from position 0. onRefresh repeats that position-0 load, while
 * onRetry asks for the next page starting at the current list size. The image download queue is
 * stopped in onPause and restarted in onResume, and the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserActivityActivity extends Activity implements View.OnClickListener, RefreshListener, RetryListener{
	
	// Top Bar
	private Button backButton = null;
	private TextView titleText = null;
	
	// Empty View
	View emptyView = null;
	private TextView emptyText = null;
	
	// List View
	DefinedListView refreshListView = null;
	AppDao accountManager = null;
	
	// User Info
	SessionInfo user = null;
	
	// List Adapter
	ArrayList activityList = null;
	OrderListAdapter adapter = null;
	
	// List Helper
	DownloadQueue imageLoader = null;
	VisibilityFlag requestHelper = null;
	
	// Load Task
	private RefreshTask loadTask = null;
	private LoadMoreTask moreTask = null;
	
	private String topBarTitle = null;
	private String userId = null;
	
	//-------------------------------刷新和更多-----------------------------------------
	
	@Override
	public final void onRefresh() {
		String receivedUserId = userId;
		loadTask = new RefreshTask(this, this, user);
		// The second argument is the start position; "0" reloads from the top of the list.
		loadTask.execute(new String[] { receivedUserId, "0" });
	}
	
	@Override
	public final void onRetry() {
		// The old flag is enabled before it is replaced, and the new flag is disabled before the
		// load-more task receives it, so the field always refers to the flag held by the latest
		// task.
		requestHelper.setEnabled(true);
		requestHelper = new VisibilityFlag();
		requestHelper.setEnabled(false);
		String receivedUserId = userId;
		moreTask = new LoadMoreTask(this, this, user, requestHelper);
		// The start position is the number of items already loaded; with 20 items the task
		// receives "20".
		moreTask.execute(new String[] { receivedUserId, new StringBuilder(String.valueOf(activityList.size())).toString() });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	//------------------------------下载图片---------------------------------------------
	
	/**
	 * 图片下载完成时的消息接收者
	 */
	private BroadcastReceiver downloadReceiver = new ImageDownloadReceiver3(this);
	
	//------------------------------管理周期---------------------------------------------
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useractivity);
        
        accountManager = new AppDao(this);
    	user = accountManager.getLoginAccount();
    	
    	IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("image_download_finish");
        // The receiver stays registered for the whole life of the activity, and onDestroy must
        // unregister it so the activity is not leaked.
        registerReceiver(downloadReceiver, myIntentFilter); 
        
        // Top Bar
        backButton = (Button)findViewById(R.id.btn_top_back);
        titleText = (TextView)findViewById(R.id.text_top_middle);
        
        // Empty View
        emptyView = findViewById(R.id.layout_null);
        emptyText = (TextView)findViewById(R.id.text_info_null);
        
        // List View
        refreshListView = (DefinedListView)findViewById(R.id.list_myactivity);
        
        // Intent Info
        topBarTitle = getIntent().getStringExtra("topbar_middle");
        // If the extra is missing this is null, and the null is passed to every load task
        // unchanged.
        userId = getIntent().getStringExtra("user_id");
        
        // Add Handler
        backButton.setOnClickListener(this);
        
        // Initiate Top Bar
        titleText.setText(topBarTitle + "活动");
        
        // Initiate Empty View
    	emptyText.setText("还没有参加任何活动哦");
        
        // Initiate List Items
    	activityList = new ArrayList();
        adapter = new OrderListAdapter(this, activityList);
        refreshListView.setAdapterWithTime(adapter);
		refreshListView.enableRefresh();
		refreshListView.setRefreshListener((RefreshListener)this);
		refreshListView.setLoadMoreListener((RetryListener)this);
		refreshListView.enableLoadMore();
		
		imageLoader = new DownloadQueue(this);
		requestHelper = new VisibilityFlag();
		// The first flag starts enabled; onRetry later enables it again before swapping in a new
		// one.
		requestHelper.setEnabled(true);
    	
		String receivedUserId = userId;
		loadTask = new RefreshTask(this, this, user);
		// The same request as onRefresh, so the list fills as soon as the screen opens.
		loadTask.execute(new String[] { receivedUserId, "0" });
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
	}

	@Override
    protected void onPause() {
       super.onPause();
       MobclickAgent.onPause(this);
       // Image downloads pause while the screen is not visible, and onResume clears the flag
       // again.
       imageLoader.setStopped(true);
    }
	
	@Override
    protected void onResume() {
       super.onResume();
       MobclickAgent.onResume(this);
       imageLoader.setStopped(false);
    }
}
