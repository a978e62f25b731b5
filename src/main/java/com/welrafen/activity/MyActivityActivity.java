/*
 * Lists the activities the logged-in user has joined, with refresh and load-more. onCreate gets
 * the account, registers a receiver for "image_download_finish" and starts a first load from
 * offset "0". Refresh reloads from "0", while onRetry continues from the current item count with a
 * new VisibilityFlag. The DownloadQueue follows pause and resume. The receiver lives from onCreate
 * until onDestroy.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.util.DownloadQueue;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

public class MyActivityActivity extends Activity implements View.OnClickListener, RefreshListener, RetryListener
{
	private Button backButton = null;
    
    /**
     * Left package-private, so package classes that get this activity can reach the list, adapter,
     * items and flags.
     */
    View emptyLayout = null;
    private TextView emptyView = null;
    DefinedListView listView = null;
	
	AppDao appDataHelper = null;
	SessionInfo dataSource = null;
	
	ActivityListAdapter adapter = null;
	/**
	 * Raw list shared with the adapter; its size sets the offset for load-more.
	 */
	ArrayList items = null;
	DownloadQueue pauseTracker = null;
	VisibilityFlag loadingState = null;
	
	private MyActivityLoadTask loadTask = null;
	private MyActivityRefreshTask moreLoadTask = null;
	
	/**
	 * 接收图片下载完成通知的广播
	 */
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver2(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK with request code 1 is handled. It posts a notice dialog runnable 200 ms
		// later; other codes are ignored.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) {
			    case 1:
			    {
			    	new Handler().postDelayed(new NoticeDialogRunnable(this), 200);
			    	break;
			    }
			    default:
				    break;
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		    case R.id.ButtonLeft: 
		    {
		    	finish();
		    	break;
		    }
		    default:
		    	break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_activity);
		
		appDataHelper = new AppDao(this);
		dataSource = appDataHelper.getLoginAccount();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		// Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
		// never registered throws.
		registerReceiver(imageReceiver, filter);
		
		backButton = (Button)findViewById(R.id.ButtonLeft);
        
        emptyLayout = findViewById(R.id.ListViewContainerEmpty);
        emptyView = (TextView)findViewById(R.id.TextViewEmptyOrderList);
        listView = (DefinedListView)findViewById(R.id.ListViewContainerData);
        
        backButton.setOnClickListener(this);
        emptyView.setText("还没有参加任何活动哦");
        items = new ArrayList();
		adapter = new ActivityListAdapter(this, items);
		// The adapter gets request code 1, which is the one code onActivityResult handles.
		adapter.setRequestCode(1);
		listView.setAdapterWithTime(adapter);
		listView.enableRefresh();
		listView.setRefreshListener(this);
		listView.setLoadMoreListener(this);
		listView.onRefreshStart();
		
		pauseTracker = new DownloadQueue(this);
		loadingState = new VisibilityFlag();
        loadingState.setEnabled(true);
        
        String lastId = "0";
		loadTask = new MyActivityLoadTask(this, this, dataSource);
		// Only an offset is sent here, with no group id, unlike the group activity list.
		loadTask.execute(new String[]{lastId});
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		unregisterReceiver(imageReceiver);
	}
	
	@Override
	public void onRetry() 
	{
		// The old flag is set true for any task still holding it. A fresh flag starting false then
		// goes to the new task.
		loadingState.setEnabled(true);
        loadingState = new VisibilityFlag();
        loadingState.setEnabled(false);
        
        // With 15 items loaded, the task is started with {"15"}.
        String xId = new StringBuilder(String.valueOf(items.size())).toString();
        moreLoadTask = new MyActivityRefreshTask(this, this, dataSource, loadingState);
        moreLoadTask.execute(new String[] {xId});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// Downloads stop while paused and restart in onResume.
		pauseTracker.setStopped(true);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		pauseTracker.setStopped(false);
	}

	@Override
	public void onRefresh() 
	{
		// Refresh always restarts at "0" with a new task and does not cancel the previous one.
		loadTask = new MyActivityLoadTask(this, this, dataSource);
		loadTask.execute(new String[]{"0"});
	}
}
