/*
 * Shows a list of DaKa entries loaded from the server by async tasks. The first load and
 * pull-to-refresh both run DaKaListTask starting from "0". Load-more runs DaKaListLoadTask
 * starting from the id of the last item in the list. An image-download-finished receiver is
 * registered for the whole life of the activity. Each load-more task gets its own VisibilityFlag,
 * and the previous task's flag is flipped whenever a new load-more starts.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.util.DownloadQueue;
import com.welrafen.me.IamDakaActivity;

import java.util.ArrayList;

/**
 * 达咖列表
 *
 */
public class DaKaActivity extends Activity implements OnClickListener, RefreshListener, RetryListener {

	private Button backButton = null;
	private TextView titleView = null;
	
	DefinedListView listView = null;
	
	AppDao apiClient = null;
	SessionInfo account = null;
	/**
	 * This is a raw list shared with the adapter. onRetry treats its last element as a DakaInfo to
	 * read the next start id.
	 */
	ArrayList items = null;
	DaKaListAdapter listAdapter = null;
	DownloadQueue helper = null;
	String searchKeyword = null;
	
	// 加载取消标识
	VisibilityFlag loadState = null;
	LoadingDialog loadingDialog = null;
	
	// 获取达咖列表任务
	private DaKaListTask loadTask = null;
	// 加载更多达咖任务
	private DaKaListLoadTask refreshTask = null;
	
	/**
	 * 图片下载完成广播监听
	 */
	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_activity_layout);
		
		// 注册图片下载完成广播
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("image_download_finish");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		this.registerReceiver(imageDownloadReceiver, downloadFilter);
		
		this.apiClient = new AppDao(this);
		this.account = this.apiClient.getLoginAccount();
		
		//初始化
		this.backButton = (Button)this.findViewById(R.id.navigation_back);
		// This field holds the navigation_submit view; clicking it opens IamDakaActivity through
		// onClick.
		this.titleView = (TextView)this.findViewById(R.id.navigation_submit);
		this.listView = (DefinedListView)this.findViewById(R.id.item_list);
		
		this.backButton.setOnClickListener(this);
		this.titleView.setOnClickListener(this);
		this.items = new ArrayList();
		// searchKeyword is still null here, and that null is what the adapter receives.
		this.listAdapter = new DaKaListAdapter(this, this.items, this.searchKeyword);
		this.listView.setAdapterWithTime(this.listAdapter);
		this.helper = new DownloadQueue(this);
		
		this.loadState = new VisibilityFlag();
		this.loadState.setEnabled(true);
		
		this.listView.enableRefresh();
		this.listView.setRefreshListener(this);
		
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在加载...");
		this.loadingDialog.show();
		
		this.listView.setLoadMoreListener(this);
		this.listView.enableLoadMore();
		// 执行异步任务获取集合
		this.loadTask = new DaKaListTask(this, this, this.account);
		// "0" is the same start id that onRetry sends when the list is empty.
		this.loadTask.execute("0");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.navigation_back:
			this.finish();
			break;
		case R.id.navigation_submit:
			Intent intent = new Intent();
			intent.setClass(this, IamDakaActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(this.imageDownloadReceiver);
		super.onDestroy();
	}

	/**
	 * 从服务端获取达咖列表
	 */
	@Override
	public final void onRefresh() {
		// 执行异步任务获取集合
		this.loadTask = new DaKaListTask(this, this, this.account);
		// Refresh repeats the first load with "0" and replaces the stored task reference.
		this.loadTask.execute("0");
	}

	/**
	 * 从服务端获取最后显示的达咖之后的达咖列表
	 */
	@Override
	public final void onRetry() {
		// 取消上一次加载
		this.loadState.setEnabled(true);
		// The flag held by the previous load-more task was set to true on the line above. The new
		// task gets its own flag, which starts false, so the two tasks never share one.
		this.loadState = new VisibilityFlag();
		this.loadState.setEnabled(false);
		// 获取最后一个达咖的ID
		String lastId = this.items.size() > 0 ? ((DakaInfo)this.items.get(this.items.size() - 1)).getDakaId() : "0";
		// 执行异步任务获取集合
		this.refreshTask = new DaKaListLoadTask(this, this, this.account, this.loadState);
		// Example: if the last item's id is "57", the request starts from "57"; if the list is
		// empty, it starts from "0".
		this.refreshTask.execute(lastId);
	}

}
