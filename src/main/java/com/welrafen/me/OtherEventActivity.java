/*
 * Shows the events joined by the user in the other_id extra, with a title built from the
 * topbar_middle extra and a string resource. onCreate builds the list and loading dialog and
 * starts a refresh request with last_id 0. onRefresh repeats that request, and onRetry asks for
 * further events. Unlike the demand and post screens, paging here sends the number of items
 * already loaded rather than an item id. Refreshes set the previous UserSession flag object to
 * false and replace it, while onRetry reuses the current one.
 */
package com.welrafen.me;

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
import android.graphics.Bitmap;
import java.lang.ref.SoftReference;

@SuppressLint({ "InflateParams" })
public class OtherEventActivity extends	Activity implements View.OnClickListener, RetryListener, RefreshListener {

	/*头部*/
	private Button	backButton = null;
	private TextView titleText = null;
	
	/*活动列表*/
	DefinedListView listView = null;
	EventListAdapter2	listAdapter = null;			//活动列表的适配器
	// Raw list; only its size is read in this class, as the paging value in onRetry.
	ArrayList	dataList = null;
	/*我的基本信息*/
	LocalUserStore	helper = null;
	UserInfo	sessionInfo = null;
	private String	topbarTitle = null;
	private String otherId;
	LoadingDialog	loadingDialog = null;	//加载框
	
	/*异步请求*/
	private RefreshEventsTask loadTask = null;
	private LoadMoreEventsTask moreTask = null;
	// Flag object handed to the load tasks; replaced on each refresh and reused by onRetry.
	private UserSession requestState = null;
	
	/*获取图片*/
	DownloadQueue	imageLoader = null;
	// Bitmaps held through soft references can be cleared by the garbage collector, so lookups
	// must allow for a missing image.
	Map<String, SoftReference<Bitmap>> cache = null;
	float density = 1.0f;

	/*无内容时显示*/
	LinearLayout	emptyLayout = null;
	private TextView emptyText = null;

	/*获取图片*/
	private BroadcastReceiver	imageReceiver = new EventImageReceiver(this);
	



	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so this is the only case handled.
		if(v.getId() == R.id.common_top_back){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		helper = new LocalUserStore(this);
		sessionInfo = helper.getLoginInfo();
		
		/*获得应用的密度*/
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		imageLoader = new DownloadQueue(this);
		cache = new HashMap();
		
		/*异步请求*/
		requestState = new UserSession();
		// Replaced by the load code below before any task sees it.
		requestState.setLoggedIn(true);
		topbarTitle = getIntent().getStringExtra("topbar_middle");
		otherId = getIntent().getStringExtra("other_id");
		
		backButton = (Button)findViewById(R.id.common_top_back);
		titleText = (TextView)findViewById(R.id.common_top_middle);
		listView = (DefinedListView)findViewById(R.id.demand_list_info);
		
		/*无内容时显示*/
		emptyLayout = (LinearLayout)findViewById(R.id.other_list_empty_layout);
		emptyText = (TextView)findViewById(R.id.other_tap_empty_text);
		emptyText.setText("还没有参加任何活动哦");
		
		backButton.setOnClickListener(this);
		// With no topbar_middle extra, concatenation shows the text "null" in front of the
		// resource string.
		titleText.setText(topbarTitle+getResources().getString(R.string.info_bar));
		dataList = new ArrayList();
		listAdapter = new EventListAdapter2(this);
		listView.setAdapterWithTime(listAdapter);
		// Load more starts disabled; this activity is still set as its listener.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		
		listView.setRefreshListener(this);
		listView.onRefreshStart(); 
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id = "0";
		// The old flag is set to false and the first refresh task gets a fresh object set to true.
		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		loadTask = new RefreshEventsTask(OtherEventActivity.this, requestState);
		loadTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		imageLoader.setStopped(true);
		// Balances the registerReceiver in onResume; each pause removes what the previous resume
		// added.
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		imageLoader.setStopped(false);
		IntentFilter	imageFilter = new IntentFilter();
		imageFilter.addAction("image_download_finish");
		registerReceiver(imageReceiver, imageFilter);
	}

	@Override
	public void onRefresh() {
		/* apptoken, udid, sign, udid_type, user_type, phone, last_id */
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id = "0";						//刷新请求传0
		// A refresh still running keeps the old object, now false, while the new task gets a new
		// one.
		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		loadTask = new RefreshEventsTask(OtherEventActivity.this, requestState);
		loadTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
	}

	@Override
	public void onRetry() {
		/* apptoken, udid, sign, udid_type, user_type, phone, last_id */
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		// The paging value is the count of loaded items as a decimal string: 20 events give "20",
		// and an empty list gives "0", the same as a refresh.
		String last_id = new StringBuilder(String.valueOf(dataList.size())).toString();
		System.out.println("+++params_last_id=="+last_id);
		
		// No new object is made here, so a later onRefresh setting this one false also affects the
		// load-more task.
		if(!requestState.isLoggedIn()){
			requestState.setLoggedIn(true);
		}
		moreTask = new LoadMoreEventsTask(OtherEventActivity.this, requestState);
		moreTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
	}
}
