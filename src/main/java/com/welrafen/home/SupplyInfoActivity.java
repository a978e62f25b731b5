/*
 * Shows a pull-to-refresh list of supply info entries and fills it through background tasks. A
 * refresh task runs on creation and on each pull, and a load-more task runs from onRetry. One
 * broadcast receiver handles list changes and the favour and collect actions for the activity's
 * whole life. Another handles finished image downloads and is registered only between onResume and
 * onPause, the same span in which the download queue runs. A UserSession object is handed to each
 * task as a load flag, and starting a refresh clears the flag on the old object before creating a
 * new one.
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
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams") 
public class SupplyInfoActivity extends Activity implements RetryListener,RefreshListener{																									
	
	// 动态加载的列表视图
	DefinedListView listView = null;	
	SupplyInfoAdapter adapter = null;
	
	// 列表视图数据
	ArrayList items = null;
	
	// 本地用户数据存储
	LocalUserStore dataStore = null;
	
	// 用户登录信息
	UserInfo userInfo = null;
	
	// 获取服务端数据和刷新服务端数据
	SupplyInfoRefreshTask refreshTask = null;	
	private SupplyInfoLoadMoreTask loadMoreTask = null;
	
	// 加载状态标志
	UserSession loadState = null;
	
	// 图像队列处理
	DownloadQueue imageLoader = null;	
	
	Map imageCache = null;
	
	// 手机屏幕密度
	float density = 1.0F;
	
	FavourAddTask2 favourAddTask = null;
	SupplyInfoTask retryView = null;
	
	LoadingDialog refreshHeader = null;
	
	// 没有供求资源的视图
	LinearLayout emptyView = null;
	private TextView emptyText = null;	
	
	UnreadCountTask6 supplyCallback = null;
	
	SupplyInfoRequestTask supplyParser = null;
	
	CollectCancelTask supplyHelper = null;

	// 图片下载完成广播监听器
	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver7(this);
	
	// 供求资源列表变化广播监听器
	private BroadcastReceiver listReceiver = new SupplyInfoUpdateReceiver(this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_info);
		
		// 动态注册列表变化广播监听器
		IntentFilter filter = new IntentFilter();
		// The list receiver handles these six actions: list refresh, deletion, and favour and
		// collect add and cancel.
		filter.addAction("list_onrefresh_supply_info");
		filter.addAction("delete_supply_info");
		
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		
		// Registered once here and unregistered in onDestroy.
		registerReceiver(listReceiver, filter);	
		
		// 获取本地存储数据
		dataStore = new LocalUserStore(SupplyInfoActivity.this);
		
		// 获取用户登录信息
		userInfo = dataStore.getLoginInfo();
					
		// 获得手机屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen density used for the density field; it stays 1.0 until this line runs.
		density = dm.density;
	
		// 实例化图像处理队列处理
		imageLoader = new DownloadQueue(this);
		
		imageCache = new HashMap();
		
	
		// 实例化更新状态对象
		loadState = new UserSession();
		// The flag starts true on a fresh object.
		loadState.setLoggedIn(true);
										
		// 获取没有资源时显示的视图
		emptyView = (LinearLayout) findViewById(R.id.layout_supplyinfo_list_empty);
		emptyText = (TextView) findViewById(R.id.text_supplyinfo_empty);
		emptyText.setText("还没有资源哦");
		
		// 显示供求资源信息列表
		listView = (DefinedListView) findViewById(R.id.list_supplyinfo);
		
		// 初始化视图和数据
		items = new ArrayList();
		adapter = new SupplyInfoAdapter(this);						
		listView.setAdapterWithTime(adapter);		
		// Load more starts disabled; this activity serves as both the load-more listener (onRetry)
		// and the refresh listener.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		listView.setRefreshListener(this);
		
		// 开始刷新
		listView.onRefreshStart();
	
		// 1.用户数据
		String userId = userInfo.getAccount();
		String sessionId = userInfo.getEncryptPwd();
		String token = userInfo.getSessionId();
		String appKey = userInfo.getAndroidToken();
		
		// 获取首条消息ID号
		String firstId = "0";
		// items was created empty just above, so firstId is always "0" on the first load.
		if(items.size() != 0){			
			firstId = ((SupplyInfo)items.get(0)).getId();
		}
		
		// 首次刷新
		loadState.setLoggedIn(false);
		loadState = new UserSession();
		loadState.setLoggedIn(true);
				
		refreshTask = new SupplyInfoRefreshTask(this,loadState);	
		// Parameter order is userId, sessionId, token, appKey, "welrafen", lastId, firstId. A
		// lastId of "0" requests the newest page.
		refreshTask.execute(new String[]{userId,sessionId,token,appKey,"welrafen","0",firstId});	
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		userInfo = dataStore.getLoginInfo();		
		// The download queue runs only while the activity is resumed, matching the image
		// receiver's registration.
		imageLoader.setStopped(false);	
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		// Paired with unregisterReceiver in onPause; registering here again on each resume keeps
		// the pair balanced.
		registerReceiver(imageDownloadReceiver, filter);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();	
		unregisterReceiver(listReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		imageLoader.setStopped(true);		
		// Stops the queue and drops the image receiver until the next onResume.
		unregisterReceiver(imageDownloadReceiver);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the home screen through an ACTION_MAIN intent with CATEGORY_HOME, and the
		// default key handling still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){   
			Intent it = new Intent();
            it.setAction(Intent.ACTION_MAIN);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addCategory(Intent.CATEGORY_HOME);
            startActivity(it);
		}
		return super.onKeyDown(keyCode, event);
	} 
	
	@Override
	public void onRefresh() {
				
		// 1.用户数据
		String userId = userInfo.getAccount();
		String sessionId = userInfo.getEncryptPwd();
		String token = userInfo.getSessionId();
		String appKey = userInfo.getAndroidToken();
		
		// 获取首条消息ID号
		String firstId = "0";
		// firstId is the id of the top item, or "0" while the list is empty.
		if(items.size() != 0){			
			firstId = ((SupplyInfo)items.get(0)).getId();
		}
		
		// 首次刷新
		loadState.setLoggedIn(false);
		loadState = new UserSession();
		loadState.setLoggedIn(true);
				
		refreshTask = new SupplyInfoRefreshTask(this,loadState);	
		refreshTask.execute(new String[]{userId,sessionId,token,appKey,"welrafen","0",firstId});	
	}

	@Override
	public void onRetry() {
		
		// 1.用户数据
		String userId = userInfo.getAccount();
		String sessionId = userInfo.getEncryptPwd();
		String token = userInfo.getSessionId();
		String appKey = userInfo.getAndroidToken();
		
		// 获取末条消息ID号
		String lastId = "0";
		// lastId is the id of the bottom item, or "0" while the list is empty.
		if(items.size() > 0){
			
			lastId = ((SupplyInfo) items.get(items.size()-1)).getId();	
		}

		// 获取首条消息ID号
		String firstId = "0";
		if(items.size() == 0){
			firstId = "0";
		}else{
			firstId = ((SupplyInfo)items.get(0)).getId();
		}
				
		// 加载更多数据
		if(!loadState.isLoggedIn()){
			loadState.setLoggedIn(true);
		}
		loadMoreTask = new SupplyInfoLoadMoreTask(this,loadState);	
		// Arguments follow the refresh order, with lastId taken from the bottom item instead of
		// the fixed "0".
		loadMoreTask.execute(new String[]{userId,sessionId,token,appKey,"welrafen",lastId,firstId});
	}
}
