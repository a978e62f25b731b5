/*
 * Lists the members who liked one piece of content, identified by the content_id extra, with the
 * favour_counts extra in the title. The first page and each refresh go through FavourMemberTask
 * with offset "0". Scrolling to the end runs FavourMemberLoader with the number of rows already
 * held as the offset. The loader applies its result only while the VisibilityFlag it was given is
 * still enabled; it appends to items and decides whether load-more stays on. forbiddenUserCard is
 * read by BusinessCardClickListener when a row is tapped.
 */
package com.welrafen.home;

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

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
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

@SuppressLint("InflateParams")
public class FavourMemberActivity extends Activity implements View.OnClickListener, RefreshListener, RetryListener {

	private Button backButton = null;
	
	private TextView titleText = null;
	
	// 定义下拉刷新接口
	DefinedListView listView = null;
	
	/**
	 * Filled by FavourMemberLoader with FavourMember rows; its size is the next page offset.
	 */
	ArrayList items = null;
	
	FavourMemberAdapter adapter = null;
	
	AppDao accountHelper = null;
	
	SessionInfo session = null;
	
	private String favourCounts = null;
	
	private String contentId = null;
	
	LoadingDialog loadingDialog = null;
	
	private FavourMemberTask loadTask = null;
	
	private FavourMemberLoader loadMoreTask = null;
	
	/**
	 * Replaced on every refresh; FavourMemberLoader drops its result when the flag it holds has
	 * been disabled.
	 */
	private VisibilityFlag loadState = null;
	
	DownloadQueue imageLoader = null;
	
	Map bitmapCache = null;
	
	float density = 1;
	
	LinearLayout emptyLayout = null;
	
	private TextView emptyText = null;
	
	/**
	 * Value of the forbidden_user_card extra. "Y" blocks business card lookups, while null, when
	 * the extra is missing, allows them.
	 */
	String forbiddenUserCard = null;
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_back) {
			finish();
		}
	}
	
	/**
	 * 刷新数据
	 * */
	@Override
	public final void onRefresh() {
		String contentIdString = contentId;
		
		// Switching off the old flag stops a loader that still holds it from appending to items
		// after this refresh.
		loadState.setEnabled(false);
		loadState = new VisibilityFlag();
		loadState.setEnabled(true);
		loadTask = new FavourMemberTask(this,loadState,session);
		loadTask.execute(new String[]{contentIdString,"0"});
	}
	
	/**
	 * 加载更多
	 * */
	@Override
	public final void onRetry() {
		String contentIdString = contentId;
		// Offset paging: with 20 rows loaded, the next request asks from index "20".
		String indexString = "" + items.size();

		// Re-enabled so the loader's isEnabled check passes when its result arrives.
		if(!loadState.isEnabled()) {
			loadState.setEnabled(true);
		}
		loadMoreTask = new FavourMemberLoader(this,loadState,session);
		loadMoreTask.execute(new String[]{contentIdString,indexString});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_favour_member);
		
		accountHelper = new AppDao(FavourMemberActivity.this);
		session = accountHelper.getLoginAccount();
		
		favourCounts = getIntent().getStringExtra("favour_counts");
		contentId = getIntent().getStringExtra("content_id");
		
		getIntent().getStringExtra("content_favour_count");
		forbiddenUserCard = getIntent().getStringExtra("forbidden_user_card");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		// 解码位图资源类
		imageLoader = new DownloadQueue(this);
		bitmapCache = new HashMap();
		
		loadState = new VisibilityFlag();
		loadState.setEnabled(true);
		
		backButton = (Button)findViewById(R.id.title_back);
		titleText = (TextView)findViewById(R.id.title_text);
		listView = (DefinedListView)findViewById(R.id.contacts_default_list);
		
		backButton.setOnClickListener(this);
		
		// If the favour_counts extra is absent, string concatenation puts the word null before the
		// suffix.
		titleText.setText(favourCounts + "人点赞");
		
		// 设置Empty View
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		emptyText = (TextView)findViewById(R.id.empty_text);
		emptyText.setText("还没有人点赞哦");
		
		items = new ArrayList();
		adapter = new FavourMemberAdapter(FavourMemberActivity.this);
		listView.setAdapterWithTime(adapter);
		// The loader ends each page with disableLoadMore or enableLoadMore, depending on how many
		// rows came back.
		listView.disableLoadMore();
		listView.setRefreshListener((RefreshListener)this);
		
		loadingDialog = new LoadingDialog(FavourMemberActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		
		// 设置监听滑到底部自动加载的接口回调
		listView.setLoadMoreListener((RetryListener)this);
		// 设置可向上加载更多
		listView.enableLoadMore();
		
		String contentIdString = contentId;
		
		// Same flag swap and first request as onRefresh.
		loadState.setEnabled(false);
		loadState = new VisibilityFlag();
		loadState.setEnabled(true);
		loadTask = new FavourMemberTask(this,loadState,session);
		loadTask.execute(new String[]{contentIdString,"0"});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(FavourMemberActivity.this);
		
		imageLoader.setStopped(true);
		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws.
		unregisterReceiver(imageDownloadReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(FavourMemberActivity.this);

		// Re-read so requests made after resuming use the stored account.
		session = accountHelper.getLoginAccount();
		
		imageLoader.setStopped(false);
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("image_download_finish");
		registerReceiver(imageDownloadReceiver, downloadFilter);
	}
	
	/**
	 * Created before onCreate runs and registered only between onResume and onPause.
	 */
	private BroadcastReceiver imageDownloadReceiver = new FavourMemberReceiver(FavourMemberActivity.this);
}
