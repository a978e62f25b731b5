/*
 * Shows a group's activity feed in a DefinedListView. onCreate registers a receiver for feed,
 * favour and collect broadcasts, reads the stored login, records screen metrics, sets up the image
 * queue and bitmap cache, and starts a RefreshGroupDynamicTask. Pull-to-refresh (onRefresh) and
 * load-more (onRetry) send the same seven arguments: four userInfo values, a fixed tag, an end id
 * and the newest id taken from the current items. Each task gets the current UserSession, and a
 * refresh first replaces that session. The image receiver is registered in onResume and
 * unregistered in onPause, paired with the download queue's stopped flag.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 社群动态页
 */
@SuppressLint("InflateParams")
public class GroupDynamicActivity extends Activity implements RetryListener, RefreshListener{
	
	int screenWidth;//屏幕宽度
	DefinedListView listView = null;//定制ListView
	GroupDynamicAdapter adapter = null;//显示的适配器
	ArrayList<DynamicItem> items = null;//显示的动态对象列表
	LocalUserStore userStore = null;//用户保存
	UserInfo userInfo = null;//用户信息
	RefreshGroupDynamicTask refreshTask = null;//刷新的Task
	private LoadMoreGroupDynamicTask loadMoreTask = null;//加载更多的task
	UserSession loader = null;//识别session
	DownloadQueue imageLoader = null;//图片加载队列
	/**
	 * Soft references let the garbage collector free cached bitmaps when memory runs low.
	 */
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> cacheMap = null;//缓存图片的map
	/**
	 * Defaults to 1 until onCreate reads the real display density.
	 */
	float density = 1;//屏幕分辩率比例
	GroupFavourTask pendingTask = null;//点赞Task
	GroupUnfavourTask pendingLoader = null;//取消点赞Task
	LoadingDialog loadingDialog = null;//显示进度条
	LinearLayout emptyLayout = null;//内容为空时的提示
	private TextView emptyText = null;//内容为空时的提示语
	
	UnreadCountTask5 pendingDialog = null;//未读消息
	ServerRequestTask pendingReceiver = null;//收藏
	CancelCollectTask2 pendingHandler = null;//取消收藏
	
	/**
	 * 刷新
	*/
	@Override
	public final void onRefresh(){			
		
		String device_id = userInfo.getAccount();//设备id
		String user_id = userInfo.getEncryptPwd();//用户id
		String access_token = userInfo.getSessionId();//用户token
		String request_time = userInfo.getAndroidToken();//客户端时间	
		// Refresh always sends end_index "0" with the first item's id, or "0" when the list is
		// empty; for example, with item ids 105, 98, 90 it sends "0" and "105".
		String newest_dynamic_id = "0"; //最新那条动态的id
		if(items.size()!=0){
			newest_dynamic_id = items.get(0).getId();//最新那条动态的id
		}
		String end_index = "0";
		
		// Tasks started earlier keep the old session object, which is now marked not logged in,
		// while the new task gets a fresh one marked logged in.
		loader.setLoggedIn(false);
		loader = new UserSession();
		loader.setLoggedIn(true);
		refreshTask = new RefreshGroupDynamicTask(GroupDynamicActivity.this,loader);
		refreshTask.execute(device_id,user_id,access_token,request_time,"welrafen",end_index,newest_dynamic_id);				
				
		}
					
			
		/**
		 **加载更多
		**/
		@Override
		public final void onRetry(){
								
			String device_id = userInfo.getAccount();//设备id
			String user_id = userInfo.getEncryptPwd();//用户id
			String access_token = userInfo.getSessionId();//用户token
			String request_time = userInfo.getAndroidToken();//客户端时间	
			// With item ids 105, 98, 90 this sends end_index "90" (the last item) and newest id
			// "105"; an empty list sends "0" for both.
			String newest_dynamic_id = "0"; //最新那条动态的id			
			if(items.size()==0){
				newest_dynamic_id = "0";
			}else{
				newest_dynamic_id = items.get(0).getId();//最新那条动态的id
			}
			String end_index = "0";
			if(items.size()>0){
				end_index = items.get(this.items.size()-1).getId();//最后那条动态的id
			}			
			
			// Load-more reuses the current session object rather than replacing it, and only sets
			// its flag back to true if it was cleared.
			if(!loader.isLoggedIn()){
				loader.setLoggedIn(true);
			}
			loadMoreTask = new LoadMoreGroupDynamicTask(GroupDynamicActivity.this,loader);
			loadMoreTask.execute(device_id,user_id,access_token,request_time,"welrafen",end_index,newest_dynamic_id);				
		
			
	}
	
	 /**
	  * Built at field initialisation, registered in onCreate and unregistered in onDestroy, so it
	  * covers the activity's whole lifetime.
	  */
	 private BroadcastReceiver favourReceiver = new GroupDynamicUpdateReceiver(this);
    
	/**
	 * Registered in onResume and unregistered in onPause, so each registration has a matching
	 * unregister.
	 */
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver5(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_dynamic);      
        
        // A single receiver handles all eight actions, covering feed refresh, group filtering,
        // follow changes, favours and collections.
        IntentFilter filter = new IntentFilter();//初始化接收器
		filter.addAction("list_onrefresh_bosum_news");
		filter.addAction("filtrate_group_success");//接收指定社群成功的广播
		filter.addAction("cancel_attent_group");
		filter.addAction("attent_group");
		filter.addAction("favour_add");//接收点赞操作的广播	
		filter.addAction("favour_cancel");//接收取消点赞操作的广播
		filter.addAction("collect_add");//收藏帖子
		filter.addAction("collect_cancel");//取消收藏帖子
		registerReceiver(GroupDynamicActivity.this.favourReceiver, filter);
        
        //初始化组件
        this.userStore = new LocalUserStore(this);        
        // Read once here; onResume reads it again, so each later request uses the latest stored
        // login.
        this.userInfo = this.userStore.getLoginInfo();
        
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);//获取屏幕分辩率比例
        density = metric.density;
        this.screenWidth = metric.widthPixels;
        
        imageLoader = new DownloadQueue(this);//图片加载队列
        cacheMap = new HashMap();
        loader = new UserSession();
        loader.setLoggedIn(true);

        emptyLayout = (LinearLayout)this.findViewById(R.id.default_tip);		
		emptyText = (TextView)this.findViewById(R.id.default_tip_text);
		emptyText.setText("还没有动态哦");

		this.listView = (DefinedListView)this.findViewById(R.id.dynamic_list);	
		
        this.items = new ArrayList();
		this.adapter =  new GroupDynamicAdapter(GroupDynamicActivity.this);
				
		this.listView.setAdapterWithTime(this.adapter);		
		// Load-more starts disabled, although this activity is already attached as its listener so
		// that onRetry runs once load-more is enabled.
		this.listView.disableLoadMore();
		this.listView.setLoadMoreListener(this);
        
		this.listView.setRefreshListener(this);
		// Called before the first request below, which repeats the steps of onRefresh.
		this.listView.onRefreshStart();
	
        String device_id = userInfo.getAccount();//设备id
		String user_id = userInfo.getEncryptPwd();//用户id
		String access_token = userInfo.getSessionId();//用户token
		String request_time = userInfo.getAndroidToken();//客户端时间	
		String newest_dynamic_id = "0"; //最新那条动态的id			
		// items was just created, so it is empty here and the newest id stays "0".
		if(items.size()==0){
			newest_dynamic_id = "0";
		}else{
			newest_dynamic_id = items.get(0).getId();//最新那条动态的id
		}
		String end_index = "0";
		
		// Same session swap as in onRefresh, so the first task gets a fresh session marked logged
		// in.
		loader.setLoggedIn(false);
		loader = new UserSession();
		loader.setLoggedIn(true);
		refreshTask = new RefreshGroupDynamicTask(GroupDynamicActivity.this,loader);
		refreshTask.execute(device_id,user_id,access_token,request_time,"welrafen",end_index,newest_dynamic_id);
    	
	}
    
@Override
 protected void onDestroy() {
  super.onDestroy();
  unregisterReceiver(GroupDynamicActivity.this.favourReceiver);
 }
	
/**
 * 捕捉返回事件按钮，返回键回到桌面
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back starts the home screen in a new task, which puts this activity in the
                // background; the key event is still passed to super afterwards.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                	Intent i= new Intent();     
                	i.setAction(Intent.ACTION_MAIN); 
                	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
               }  
                return super.onKeyDown(keyCode, event);
}

@Override
protected void onPause(){
	super.onPause();
	MobclickAgent.onPause(this);
	// Stops the image queue while the activity is hidden; onResume restarts it before the image
	// receiver is registered again.
	imageLoader.setStopped(true);
	this.unregisterReceiver(this.imageReceiver);
}

@Override
protected void onResume(){
	super.onResume();		
	MobclickAgent.onResume(this);
	// Reloads the login in case it changed while the activity was paused.
	this.userInfo = this.userStore.getLoginInfo();
	imageLoader.setStopped(false);
	//如果发现动态图片下载完毕
	IntentFilter imageIntentFilter = new IntentFilter();//初始化接收器
	imageIntentFilter.addAction("image_download_finish");//接收到图片下载完毕的广播	
	GroupDynamicActivity.this.registerReceiver(GroupDynamicActivity.this.imageReceiver, imageIntentFilter);
}
}
