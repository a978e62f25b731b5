/*
 * Shows a group's events, titled with the group name plus "的活动". onCreate shows a loading dialog
 * and starts GroupEventRefreshTask with page "0". A pull-to-refresh repeats this with a fresh
 * UserSession flag, and load-more requests reach onRetry. Unlike the other group lists, paging
 * uses the number of loaded items instead of a last id, and the page value is passed before the
 * group id. The image receiver and the download queue are active only while resumed.
 */
package com.welrafen.group;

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
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class GroupEventActivity extends Activity implements OnClickListener,RetryListener,RefreshListener{
	
	private Button backButton=null;
	private TextView titleText=null;
	DefinedListView listView=null;
	ArrayList items=null;
	EventListAdapter adapter=null;
	
	LocalUserStore accountHelper=null;
	UserInfo userInfo=null;
	
	LoadingDialog loadingDialog=null;
	
	private GroupEventRefreshTask refreshTask=null;
	private GroupEventLoadMoreTask loadMoreTask=null;
	private UserSession loadState=null;
	
	DownloadQueue manager=null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> cacheMap=null;
	float density=1.0f;
	
	private String groupId=null;
	private String groupName=null;
	
	LinearLayout emptyLayout=null;
	private TextView emptyText=null;
	
	private BroadcastReceiver imageReceiver=new EventImageDownloadReceiver(GroupEventActivity.this);
	
	@Override
	public final void onRetry(){
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		// The number of items already loaded serves as the page value; for example, with 20 items
		// it sends "20".
		String pageNo=items.size()+"";
		// Load-more reuses the current flag and only re-enables it.
		if(!loadState.isLoggedIn())
			loadState.setLoggedIn(true);
		loadMoreTask=new GroupEventLoadMoreTask(GroupEventActivity.this,loadState);
		loadMoreTask.execute(resp,lan,uid,token,domain,pageNo,groupId);		
	}

	@Override
	public final void onRefresh(){
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		String pageNo="0";
		// The old flag is set false before being replaced, so the previous task holds a
		// switched-off flag.
		loadState.setLoggedIn(false);
		loadState=new UserSession();
		loadState.setLoggedIn(true);
		refreshTask=new GroupEventRefreshTask(GroupEventActivity.this,loadState);
		refreshTask.execute(resp,lan,uid,token,domain,pageNo,groupId);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_button){
			this.finish();

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_event_list_layout); 
		
		accountHelper=new LocalUserStore(this);
		userInfo=accountHelper.getLoginInfo();
		
		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density=metrics.density;

		manager=new DownloadQueue(GroupEventActivity.this);
		cacheMap=new HashMap();
		
		loadState=new UserSession();
		loadState.setLoggedIn(true);
		
		backButton=(Button)findViewById(R.id.back_button);
		titleText=(TextView)findViewById(R.id.title_text);
		listView=(DefinedListView)findViewById(R.id.list_board);
		
		backButton.setOnClickListener(this);
		
		groupId=this.getIntent().getStringExtra("group_id");
		groupName=this.getIntent().getStringExtra("group_name");
		titleText.setText(groupName+"的活动");
		
		emptyLayout=(LinearLayout)findViewById(R.id.show_empty_layout);
		emptyText=(TextView)findViewById(R.id.empty_text);
		emptyText.setText("还没有活动哦");
		
		items=new ArrayList();
		adapter=new EventListAdapter(GroupEventActivity.this);
		listView.setAdapterWithTime(adapter);
		
		// Load-more starts disabled, and this activity is its listener, so such requests reach
		// onRetry.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载..."); 
		loadingDialog.show();
		
		listView.setRefreshListener(this);
		listView.onRefreshStart();
		
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		String pageNo="0";
		// Same flag swap as onRefresh, used for the first load.
		loadState.setLoggedIn(false);
		loadState=new UserSession();
		loadState.setLoggedIn(true);
		refreshTask=new GroupEventRefreshTask(GroupEventActivity.this,loadState);
		refreshTask.execute(resp,lan,uid,token,domain,pageNo,groupId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Downloads are paused and the receiver removed in the background; onResume registers it
		// again, so each unregister follows a matching register.
		this.manager.setStopped(true);
		unregisterReceiver(imageReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.manager.setStopped(false);
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(imageReceiver, filter);
	}

}
