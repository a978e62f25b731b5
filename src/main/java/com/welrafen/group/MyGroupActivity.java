/*
 * Shows two tabs of groups: joined groups, and the groups the local store returns as attended but
 * not joined. Each tab is a refreshable list filled first from the local store and then by a
 * background task. The joined task starts in onCreate, while the favourite task starts only the
 * first time its tab is chosen. Both tasks get the same five strings from the stored login info.
 * An image download receiver is registered only while the activity is resumed.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的群组界面
 *
 */
@SuppressLint("InflateParams")
public class MyGroupActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private Button backButton = null;				//返回按钮
	
	private RadioGroup tabGroup = null;				//切换标签的容器
	private TextView joinedTab = null;				//我加入的群标签
	private TextView favoriteTab = null;			//我收藏的群标签
	
	private FrameLayout joinedFrame = null;			//我加入的群的容器
	private FrameLayout favoriteFrame = null;		//我收藏的群的容器
	
	DefinedListView joinedList = null;				//我加入的群的列表
	DefinedListView favoriteList = null;			//我收藏的群的列表
	
	LinearLayout joinedEmptyView = null;			//我加入的群为空的时候的提示
	private TextView joinedEmptyText = null;
	LinearLayout favoriteEmptyView = null;			//我收藏的群为空的时候的提示
	private TextView favoriteEmptyText = null;
	
	LocalUserStore groupDao = null;					//本地数据库DAO
	UserInfo loginInfo = null;						//登录用户的登录信息
	
	/**
	 * Cleared on the first selection of the favourite tab, so that tab's network load runs at most
	 * once per activity instance.
	 */
	private boolean firstLoad = true;				//是否首次加载我收藏的群信息
	
	DownloadQueue settings = null;
	/**
	 * Created in onCreate; it maps an image url to its cached bitmap.
	 */
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> cache = null;								//图片缓冲区
	
	/**
	 * Display scale factor copied from DisplayMetrics in onCreate, e.g. 2.0 on a screen with twice
	 * the baseline density.
	 */
	float density = 1f;								//像素密度
	
	LoadJoinedGroupsTask joinedTask = null;			//获取我加入的群信息的任务
	LoadingDialog joinedLoadingDialog = null;		//加载中对话框
	
	LoadGroupsTask favoriteTask = null;				//获取我收藏的群信息的任务
	LoadingDialog favoriteLoadingDialog = null;	//加载中对话框
	
	JoinedGroupListAdapter joinedAdapter = null;	//我加入的群的列表适配器
	ArrayList<com.welrafen.model.GroupInfo> joinedItems = null;					//我加入的群的信息列表
	
	GroupListAdapter favoriteAdapter = null;		//我收藏的群的列表适配器
	ArrayList<com.welrafen.model.GroupInfo> favoriteItems = null;					//我收藏的群的信息列表

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the tab RadioGroup is handled. The checked tab gets green text and the tab
		// background, the other tab gets gray text and no background (resource 0 clears it), and
		// only the matching frame stays visible.
		if (group.getId() == tabGroup.getId()) {
			if (checkedId == R.id.joined_radio) {
				joinedTab.setTextColor(getResources().getColor(R.color.green));
				joinedTab.setBackgroundResource(R.drawable.group_tab_background);
				favoriteTab.setTextColor(getResources().getColor(R.color.gray));
				favoriteTab.setBackgroundResource(0);
				favoriteFrame.setVisibility(View.GONE);
				joinedFrame.setVisibility(View.VISIBLE);
			} else if (checkedId == R.id.favorite_radio) {
				favoriteTab.setTextColor(getResources().getColor(R.color.green));
				favoriteTab.setBackgroundResource(R.drawable.group_tab_background);
				joinedTab.setTextColor(getResources().getColor(R.color.gray));
				joinedTab.setBackgroundResource(0);
				joinedFrame.setVisibility(View.GONE);
				favoriteFrame.setVisibility(View.VISIBLE);
				if (firstLoad) {
					firstLoad = false;
					favoriteList.onRefreshStart();
					// The array order is account, encrypted password, session id, Android token
					// and a fixed group id, the same order that onCreate gives the joined task.
					String userId = loginInfo.getAccount();
			    	String sessionId = loginInfo.getEncryptPwd();
			    	String JSESSIONID = loginInfo.getSessionId();
			    	String sig = loginInfo.getAndroidToken(); 
			    	String groupId = "welrafen";
			    	favoriteTask = new LoadGroupsTask(MyGroupActivity.this);
					favoriteTask.execute(new String[]{userId, sessionId, JSESSIONID, sig, groupId});
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group);
		// Login info must load first, because its user id selects the locally stored groups and
		// its fields feed the tasks. Density and cache are set before the adapters are created
		// with this activity.
		groupDao = new LocalUserStore(this);
		loginInfo = groupDao.getLoginInfo();
		
		DisplayMetrics metrics = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	density = metrics.density;
    	
    	settings = new DownloadQueue(this);
    	cache = new HashMap();
		
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		tabGroup = (RadioGroup) findViewById(R.id.my_group_tabs);
		joinedTab = (TextView) findViewById(R.id.joined_tab);
		favoriteTab = (TextView) findViewById(R.id.favorite_tab);
		
		tabGroup.setOnCheckedChangeListener(this);
		
		joinedFrame = (FrameLayout) findViewById(R.id.joined_group_frame);
		favoriteFrame = (FrameLayout) findViewById(R.id.favorite_group_frame);
		
		joinedEmptyView = (LinearLayout) findViewById(R.id.joined_group_empty);
		joinedEmptyText = (TextView) findViewById(R.id.joined_group_empty_text);
		favoriteEmptyView = (LinearLayout) findViewById(R.id.favorite_group_empty);
		favoriteEmptyText = (TextView) findViewById(R.id.favorite_group_empty_text);
		
		joinedEmptyText.setText("还没有加入任何社群哦");
		favoriteEmptyText.setText("还没有收藏任何社群哦");
		
		joinedList = (DefinedListView) findViewById(R.id.joined_group_listview);
		favoriteList = (DefinedListView) findViewById(R.id.favorite_group_listview);
		
		joinedList.setRefreshListener(new JoinSuccessListener(this));
		favoriteList.setRefreshListener(new RefreshGroupsListener(this));
		
		// Local data fills both lists before the network task starts, so rows show while the task
		// runs.
		joinedItems = groupDao.getJoinedGroups(loginInfo.getUserId());
		joinedAdapter = new JoinedGroupListAdapter(this);
		joinedList.setAdapterWithTime(joinedAdapter);
		
		favoriteItems = groupDao.getAttendedNotJoinedGroups(loginInfo.getUserId());
		favoriteAdapter = new GroupListAdapter(this);
		favoriteList.setAdapterWithTime(favoriteAdapter);
		
		// Puts the joined list into its refreshing state before its task is executed.
		joinedList.onRefreshStart();
		String userId = loginInfo.getAccount();
    	String sessionId = loginInfo.getEncryptPwd();
    	String JSESSIONID = loginInfo.getSessionId();
    	String sig = loginInfo.getAndroidToken(); 
    	String groupId = "welrafen";
    	joinedTask = new LoadJoinedGroupsTask(this);
		joinedTask.execute(new String[]{userId, sessionId, JSESSIONID, sig, groupId});
		
		//重置推送接收器的状态标记，并通知群组已加入
		MyPushMessageReceiver.lastUnbindStatus = "N";
		
		// Sends a broadcast with the action group_joined and no extras.
		Intent pushIntent = new Intent();
		pushIntent.setAction("group_joined");
		sendBroadcast(pushIntent);
		
	}
	
	/**
	 * Built by the field initialisers, so it exists before the first onResume registers it.
	 */
	private BroadcastReceiver imageReceiver = new ImageDownloadFinishReceiver(this);
		
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MyGroupActivity.this);
		
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two calls must stay matched.
		unregisterReceiver(imageReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(MyGroupActivity.this);
		
		IntentFilter filters = new IntentFilter();
		filters.addAction("image_download_finish");
		registerReceiver(imageReceiver, filters);
		
	}

}
