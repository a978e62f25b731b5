/*
 * Shows a pull-to-refresh list of event bases for the logged-in user, filled by background list
 * tasks. onCreate and onRefresh start an EventListTask at start index "0". onRetry, the load-more
 * callback, starts an EventListLoadTask2 keyed by the id of the last loaded item. Each first-page
 * load marks the current UserSession logged-out and swaps in a fresh one, which the new task
 * receives. Image completions arrive as an "image_download_finish" broadcast, received only
 * between onResume and onPause.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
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
public class EventBaseActivity extends Activity implements OnClickListener, 
	RetryListener, RefreshListener {

	private Button closeButton = null;
	DefinedListView listView = null;
	/**
	 * A raw list that onRetry casts element by element to EventItem2, so only that type may be
	 * stored here.
	 */
	ArrayList items = null;
	EventListAdapter adapter = null;
	
	LocalUserStore dbHelper = null;
	UserInfo userInfo = null;
	LoadingDialog loadingDialog = null;
	
	private EventListTask firstPageTask = null;
	private EventListLoadTask2 nextPageTask = null;
	/**
	 * The page-state object handed to every list task; each first-page load replaces it, while
	 * load-more reuses it.
	 */
	private UserSession pageState = null;
	
	DownloadQueue connectivityHelper = null;
	/**
	 * Bitmaps keyed by string and held through soft references, so the garbage collector may clear
	 * them under memory pressure.
	 */
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> itemMap = null;
	/**
	 * Screen density scale factor; it stays 1.0 until onCreate reads the display metrics.
	 */
	float density = 1.0f;
	LinearLayout emptyLayout = null;
	private TextView emptyView = null;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_button){
			EventBaseActivity.this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_event_bases_list);
		
		this.dbHelper = new LocalUserStore(this);
		this.userInfo = this.dbHelper.getLoginInfo();
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	this.density = dm.density;
		connectivityHelper = new DownloadQueue(this);
		itemMap = new HashMap();
		
		pageState = new UserSession();
		pageState.setLoggedIn(true);

		this.closeButton = (Button)this.findViewById(R.id.close_button);
		this.listView = (DefinedListView)this.findViewById(R.id.list_user_data);
		
		this.closeButton.setOnClickListener(this);
		
		this.emptyLayout = (LinearLayout)this.findViewById(R.id.layout_empty);
		this.emptyView = (TextView)this.findViewById(R.id.text_empty);
		this.emptyView.setText("还没有活动基地哦");
		
		this.items = new ArrayList();
		this.adapter = new EventListAdapter(this);
		this.listView.setAdapterWithTime(this.adapter);
		
		// Load-more starts disabled, but this activity is still registered as its listener so it
		// can be switched on later.
		this.listView.disableLoadMore();
		this.listView.setLoadMoreListener(this);
		
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在加载...");
		this.loadingDialog.show();
		
		this.listView.setRefreshListener(this);
		// The list shows its refreshing state alongside the loading dialog while the first page
		// loads.
		this.listView.onRefreshStart();

		String account = this.userInfo.getAccount();
		String password = this.userInfo.getEncryptPwd();
		String sessionId = this.userInfo.getSessionId();
		String token = this.userInfo.getAndroidToken();
		String startIndex = "0";
		
		// The session created a few lines above is retired at once by this same swap, so nothing
		// but the first task ever holds a logged-in session here.
		this.pageState.setLoggedIn(false);
		this.pageState = new UserSession();
		this.pageState.setLoggedIn(true);
		this.firstPageTask = new EventListTask(this,pageState);
		String[] params = new String[]{
				account,
				password,
				sessionId,
				token,
				"eventapp",
				startIndex,
		};
		this.firstPageTask.execute(params);
	}

	@Override
	public final void onRefresh() {
		String account = this.userInfo.getAccount();
		String password = this.userInfo.getEncryptPwd();
		String sessionId = this.userInfo.getSessionId();
		String token = this.userInfo.getAndroidToken();
		String startIndex = "0";
		
		// Any earlier task reference is overwritten, and its session now reports isLoggedIn() as
		// false.
		this.pageState.setLoggedIn(false);
		this.pageState = new UserSession();
		this.pageState.setLoggedIn(true);
		this.firstPageTask = new EventListTask(this,pageState);
		String[] params = new String[]{
				account,
				password,
				sessionId,
				token,
				"eventapp",
				startIndex,
		};
		this.firstPageTask.execute(params);
	}

	@Override
	public final void onRetry() {
		String account = this.userInfo.getAccount();
		String password = this.userInfo.getEncryptPwd();
		String sessionId = this.userInfo.getSessionId();
		String token = this.userInfo.getAndroidToken();
		String id = "0";
		
		// The last loaded item's id is the paging cursor. For items with ids 5, 9 and 12, "12" is
		// sent; an empty list falls back to "0".
		if (this.items.size()>0){
			EventItem2 item = (EventItem2)this.items.get(this.items.size()-1);
			id = item.getId();
		}
		
		// The current session is reused rather than replaced, and it is flagged logged-in again if
		// a refresh had cleared it.
		if (!this.pageState.isLoggedIn()){
			this.pageState.setLoggedIn(true);
		}
		
		this.nextPageTask = new EventListLoadTask2(this,pageState);
		String[] params = new String[]{
				account,
				password,
				sessionId,
				token,
				"eventapp",
				id,
		};
		
		this.nextPageTask.execute(params);
	}
	
	/**
	 * Created at field initialisation. Registration in onResume and unregistration in onPause must
	 * stay paired, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private BroadcastReceiver imageReceiver = new EventImageDownloadReceiver(this);

	/**
	 * 当activity被打断(如进到另一个界面),停止数据连接发送请求
	 * 和广播接收器接收数据完成的广播
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the download queue while the screen is hidden; onResume restarts it before the
		// receiver is registered again.
		connectivityHelper.setStopped(true);
		unregisterReceiver(imageReceiver);

	}

	/**
	 * 当activity被打断(如从另一个界面回到本界面)或者初始化界面时,初始化数据连接发送请求
	 * 和初始化广播接收器接收数据完成的广播
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		connectivityHelper.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(imageReceiver, filter);
	}
}
