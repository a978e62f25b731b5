/*
 * Shows the likes the logged-in user has received, with pull-to-refresh and automatic load-more at
 * the bottom of the list. onCreate registers a receiver for dynamic, like and collect changes,
 * resets the shared unread count and announces that through broadcasts. It then starts the first
 * FavourRefreshTask. Refresh and load-more tasks receive this activity, the current VisibilityFlag
 * and the session, and work on the package-visible list fields. Image downloads run only between
 * onResume and onPause.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.bean.DynamicItem3;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 赞列表及刷新加载
 * */
@SuppressLint("InflateParams")
public class FavourActivity extends Activity implements View.OnClickListener, RefreshListener, RetryListener {

	private Button backButton = null;
	
	// 定义下拉刷新接口
	DefinedListView listView = null;
	
	FavourAdapter adapter = null;
	
	ArrayList<DynamicItem3> items = null;
	
	LoadingDialog loadingDialog = null;
	
	AppDao accountHelper = null;
	
	SessionInfo session = null;
	
	private FavourRefreshTask loadTask = null;
	
	private FavourLoadMoreTask loadMoreTask = null;
	
	/**
	 * Flag handed to each load task. onRefresh disables the current object and replaces it, so a
	 * task still holding the old one can tell its flag was switched off.
	 */
	private VisibilityFlag loadState = null;
	
	DownloadQueue imageLoader = null;
	
	/**
	 * Soft references let the runtime reclaim cached bitmaps under memory pressure.
	 */
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> bitmapCache = null;
	
	/**
	 * Screen density, 1 until onCreate reads the display metrics.
	 */
	float density = 1;
	
	LinearLayout emptyLayout = null;
	
	private TextView emptyText = null;
	
	/**
	 * 刷新数据
	 * */
	@Override
	public final void onRefresh() {
		// Disabling before replacing matters: the previous task keeps its own reference to the old
		// flag, and only this call marks that object off.
		loadState.setEnabled(false);
		loadState = new VisibilityFlag();
		loadState.setEnabled(true);
		loadTask = new FavourRefreshTask(this,loadState,session);
		// "0" asks for the list from the start. onRetry sends the same cursor when the list is
		// empty.
		loadTask.execute(new String[]{"0"});
	}
	
	/**
	 * 加载更多
	 * */
	@Override
	public final void onRetry() {
		String lastId = "0";
		if(items.size() > 0) {
			// Load-more is keyed by the id of the last loaded item, so a last item with id "1523"
			// sends "1523".
			lastId = items.get(items.size() - 1).getId();
		}
		// A flag that was switched off is turned back on, so the load-more task starts with an
		// enabled flag.
		if(!loadState.isEnabled()) {
			loadState.setEnabled(true);
		}
		loadMoreTask = new FavourLoadMoreTask(this,loadState,session);
		loadMoreTask.execute(new String[]{lastId});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_back) {
			// 返回
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_favour);
		
		// 注册接收删除动态、赞、收藏的广播接收器
		IntentFilter favourFilter = new IntentFilter();
		favourFilter.addAction("delete_personal_dynamic");
		favourFilter.addAction("favour_add");
		favourFilter.addAction("favour_cancel");
		favourFilter.addAction("collect_add");
		favourFilter.addAction("collect_cancel");
		// Registered here and unregistered in onDestroy, so these broadcasts still arrive while
		// the activity is paused.
		registerReceiver(favourReceiver, favourFilter);
		
		accountHelper = new AppDao(FavourActivity.this);
		session = accountHelper.getLoginAccount();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		// 解码位图资源类
		imageLoader = new DownloadQueue(this);
		bitmapCache = new HashMap();
		
		loadState = new VisibilityFlag();
		loadState.setEnabled(true);

		backButton = (Button)findViewById(R.id.title_back);
		listView = (DefinedListView)findViewById(R.id.contacts_default_list);
		
		backButton.setOnClickListener(this);
		
		// 设置Empty View
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		emptyText = (TextView)findViewById(R.id.empty_text);
		emptyText.setText("还有没有收到赞哦");
		
		items = new ArrayList();
		adapter = new FavourAdapter(FavourActivity.this);
		listView.setAdapterWithTime(adapter);
		listView.disableLoadMore();
		listView.setRefreshListener((RefreshListener)this);
		
		loadingDialog = new LoadingDialog(FavourActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		
		// 设置监听滑到底部自动加载的接口回调
		listView.setLoadMoreListener((RetryListener)this);
		// 设置可向上加载更多
		listView.enableLoadMore();
		
		// tagDelCount (the unread like count) is static, so this reset is shared by everything in the process that reads it.
		MyPushMessageReceiver.tagDelCount = 0;
		// The broadcasts go out after the counter is zeroed, so any receiver that reads it sees 0.
		Intent it = new Intent();
		it.setAction("favour");
		sendBroadcast(it);
		Intent it2 = new Intent();
		it2.setAction("connect");
		sendBroadcast(it2);
		
		// Same flag swap and first-page request as onRefresh.
		loadState.setEnabled(false);
		loadState = new VisibilityFlag();
		loadState.setEnabled(true);
		loadTask = new FavourRefreshTask(this,loadState,session);
		loadTask.execute(new String[]{"0"});
	}
	
	/**
	 * 接收删除动态、赞、收藏广播接收器
	 * */
	private BroadcastReceiver favourReceiver = new FavourChangeReceiver(FavourActivity.this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(favourReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(FavourActivity.this);
		
		// Stops the download queue and unregisters the receiver registered in onResume. The two
		// must stay paired, because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		imageLoader.setStopped(true);
		unregisterReceiver(imageDownloadReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(FavourActivity.this);
		
		// Re-read on each resume, so tasks created afterwards use the account stored at that time.
		session = accountHelper.getLoginAccount();
		
		imageLoader.setStopped(false);
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("image_download_finish");
		registerReceiver(imageDownloadReceiver, downloadFilter);
	}
	
	/**
	 * Created with the activity, before onCreate runs. It hears image_download_finish only while
	 * registered, between onResume and onPause.
	 */
	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver(FavourActivity.this);
}
