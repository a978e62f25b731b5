/*
 * Lists the friend requests received by the logged-in user in a pull-to-refresh list. onCreate
 * loads the stored login, builds the list and adapter and starts a FriendApplyListTask behind a
 * loading dialog. A pull restarts the same task. The package-visible fields are shared state for
 * the adapter and tasks that take this activity. A receiver for image_download_finish is
 * registered in onResume and removed in onPause.
 */
package com.welrafen.me;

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
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.PullToRefreshListView;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.model.UserInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.FriendApply;
import com.welrafen.data.AppDao;
import android.graphics.Bitmap;
import java.lang.ref.SoftReference;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class FriendInviteActivity extends Activity implements View.OnClickListener,RefreshListener{

	private Button backButton=null;
	PullToRefreshListView friendListView=null;
	private FriendApplyListTask task=null;
	ArrayList<FriendApply> applyList=null;
	FriendInviteAdapter adapter=null;
	LocalUserStore userStore=null;
	LoadingDialog progressDialog=null;
	UserInfo userInfo=null;
	AcceptFriendApplyTask acceptTask=null;
	DownloadQueue downloadQueue=null;
	/**
	 * Bitmaps kept by key through soft references, so the collector can reclaim them under memory
	 * pressure; the map starts empty in onCreate.
	 */
	Map<String, SoftReference<Bitmap>> imageCache=null;
	/**
	 * Screen density, read in onCreate, for scaling pixel sizes; it stays 1.0 until then.
	 */
	float densityFactor=1.0f;
	DeleteFriendApplyTask deleteTask=null;
	SessionInfo session=null;
	LinearLayout chatLinearLayout=null;
	private TextView textNodata=null;

	/**
	 * A pull builds the same credential set as onCreate and replaces task with a new
	 * FriendApplyListTask; an AsyncTask can run only once.
	 */
	@Override
	public final void onRefresh() {
		String account=userInfo.getAccount();
		String password=userInfo.getEncryptPwd();
		String session_id=userInfo.getSessionId();
		String android_token = userInfo.getAndroidToken();
        String app_flag = "demoapp";
        task=new FriendApplyListTask(FriendInviteActivity.this);
        task.execute(account,password,session_id,android_token,app_flag);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.me_wdyh_title_backbutton){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_invite_list);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		densityFactor=dm.density;
		downloadQueue=new DownloadQueue(this);
		imageCache=new HashMap();
		userStore=new LocalUserStore(this);
		// userInfo must be non-null, because both loads dereference it without a check.
		userInfo=userStore.getLoginInfo();
		session=new AppDao(this).getLoginAccount();
		backButton=(Button)findViewById(R.id.me_wdyh_title_backbutton);
		backButton.setOnClickListener(this);
		chatLinearLayout=(LinearLayout)findViewById(R.id.nodata_layout);
		textNodata=(TextView)findViewById(R.id.me_hxjl_nodata_tip);
		textNodata.setText("还没有收到好友请求哦");
		friendListView=(PullToRefreshListView)findViewById(R.id.contacts_list);
		applyList=new ArrayList();
		// applyList starts empty before the adapter is built, so the list shows nothing until the
		// task fills it.
		adapter=new FriendInviteAdapter(this);
		friendListView.setAdapterWithUpdateTime(adapter);
		progressDialog=new LoadingDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在加载...");
		// The dialog is shown before the task starts so it covers the first load.
		progressDialog.show();
		friendListView.setOnRefreshListener(this);
		friendListView.onRefreshing();
		String account=userInfo.getAccount();
		String password=userInfo.getEncryptPwd();
		String session_id=userInfo.getSessionId();
		String android_token = userInfo.getAndroidToken();
        String app_flag = "demoapp";
        task=new FriendApplyListTask(FriendInviteActivity.this);
        task.execute(account,password,session_id,android_token,app_flag);
        
        // Opening this screen resets bindCount and announces the change through three unread-count
        // broadcasts.
        MyPushMessageReceiver.bindCount = 0;
        Intent intent = new Intent();
		intent.setAction("unread_count_friend_invite");
		sendBroadcast(intent);
		intent = new Intent();
		intent.setAction("unread_count_contacts");
		sendBroadcast(intent);
		intent = new Intent();
		intent.setAction("unread_count_me");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
       	// This must stay paired with the registration in onResume, because unregistering a
       	// receiver that is not registered throws IllegalArgumentException.
       	unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("image_download_finish");
		registerReceiver(broadcastReceiver, intentFilter);//注册BroadcastReceiver
	}

	/**
	 * The field initializer runs at construction, so the receiver exists before the first onResume
	 * registers it.
	 */
	private BroadcastReceiver broadcastReceiver = new FriendInviteImageReceiver(FriendInviteActivity.this);
}
