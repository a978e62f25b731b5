/*
 * Shows a pull-to-refresh list of events, either the home feed or the feed of one selected group,
 * as chosen by isHomeSelected and selectedGroupId from the launching intent. onCreate wires the
 * list to this activity as both refresh and load-more listener, then starts the first load.
 * onRefresh reloads from offset zero and onRetry appends from the current list size; each picks
 * the home task or the group task. A shared requestFlag ties each running task to the latest
 * request, and replacing it switches the old one off. Four broadcast receivers are built around
 * this activity and registered at fixed lifecycle points.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动
 */
@SuppressLint("InflateParams")
public class EventActivity extends Activity implements RetryListener,
		RefreshListener {
	LocalUserStore dataHelper = null;// 用户信息访问类
	UserInfo userInfo = null;// 用户信息
	DownloadQueue imageDownloader = null;// 图片下载器
	/**
	 * Bitmap cache keyed by string and held through soft references, so the images can be
	 * reclaimed under memory pressure. It is created empty in onCreate.
	 */
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> itemMap = null;
	/**
	 * Screen density read from the default display in onCreate; it stays 1.0 until then.
	 */
	float density = 1.0f;// 解析度

	DefinedListView listView = null;// 活动列表
	ArrayList<com.welrafen.model.EventItem2> eventList = null;// 活动项数据源
	DynamicListAdapter2 eventAdapter = null;// 活动项列表适配器

	LinearLayout emptyLayout = null;// 空项提示布局：列表为空时才显示
	ImageView emptyImage = null;// 空项提示-图片
	TextView emptyText = null;// 空项提示-消息
	/**
	 * Replaced by a fresh true instance whenever a full load starts, with the previous instance
	 * set false first. Load-more tasks reuse the current instance instead.
	 */
	UserSession requestFlag = null;// 请求控制标记
	private UserSession initRequestFlag = null;// 请求控制标记
	EventRefreshTask loadTask = null;// AsyncTask异步线程-初始化/刷新/重新加载
	private EventMoreTask loadMoreTask = null;// AsyncTask异步线程-加载更多
	// 重新加载任务-组首页
	EventReloadTask groupLoadTask = null;
	// 加载更多任务-组首页
	private EventListTask groupLoadMoreTask = null;

	/**
	 * True shows the home feed, false the feed for selectedGroupId. It comes from the launching
	 * intent and defaults to true.
	 */
	boolean isHomeSelected = true;
	/**
	 * Passed as the last argument to the group tasks. onCreate overwrites it with the intent
	 * extra, which is null when the extra is absent.
	 */
	String selectedGroupId = "";
	/**
	 * Whether the group menu is showing. While true, the back key hides the menu instead of
	 * leaving.
	 */
	boolean groupMenuShown = false;
	UnreadCountTask3 groupSelectTask = null;
	private ArrayList activityList = null;
	private SpannableString emptyHint = null;

	/**
	 * This receiver, homeGroupReceiver and newGroupReceiver are registered in onCreate and
	 * unregistered in onDestroy. imageDownloadReceiver instead follows onResume and onPause.
	 */
	private BroadcastReceiver groupSelectReceiver = new IdleReceiver(this);
	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver6(
			this);
	private BroadcastReceiver homeGroupReceiver = new GroupSelectReceiver(this);
	private BroadcastReceiver newGroupReceiver = new GroupJoinedReceiver(this);

	/**
	 * 下拉刷新-从网络获取数据
	 */
	@Override
	public final void onRefresh() {
		// Both branches retire the current flag and request the first page at offset zero. The
		// group branch adds selectedGroupId as a seventh argument.
		if (isHomeSelected) {
			// Switching the old flag off before replacing it leaves any task that was handed it
			// holding false, while the new task gets its own true instance.
			requestFlag.setLoggedIn(false);
			requestFlag = new UserSession();
			requestFlag.setLoggedIn(true);
			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String sessionId = userInfo.getSessionId();
			String androidToken = userInfo.getAndroidToken();
			String appFlag = "welrafen";
			String number = "0";
			loadTask = new EventRefreshTask(this, requestFlag);// 初始化/刷新/重新加载任务
			loadTask.execute(account, encryptPwd, sessionId, androidToken,
					appFlag, number);
		} else {
			requestFlag.setLoggedIn(false);
			requestFlag = new UserSession();
			requestFlag.setLoggedIn(true);
			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String sessionId = userInfo.getSessionId();
			String androidToken = userInfo.getAndroidToken();
			String appFlag = "welrafen";
			String amount = "0";
			String groupId = selectedGroupId;
			groupLoadTask = new EventReloadTask(this, requestFlag);// 重新加载任务
			groupLoadTask.execute(account, encryptPwd, sessionId, androidToken,
					appFlag, amount, groupId);
		}
	}

	/**
	 * 加载更多 （加载更多数据使用）
	 */
	@Override
	public final void onRetry() {
		if (isHomeSelected) {
			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String sessionId = userInfo.getSessionId();
			String androidToken = userInfo.getAndroidToken();
			String appFlag = "welrafen";
			// The offset for the next page is the number of events already loaded: with 20 items
			// in eventList, the task is sent "20".
			String number = new StringBuilder(String.valueOf(eventList.size()))
					.toString();
			// Unlike a refresh, load-more keeps the current flag and only re-enables it, so the
			// appended page is tied to the same request as the rows already shown.
			if (!requestFlag.isLoggedIn()) {
				requestFlag.setLoggedIn(true);
			}
			loadMoreTask = new EventMoreTask(this, requestFlag);// 加载更多任务
			loadMoreTask.execute(account, encryptPwd, sessionId, androidToken,
					appFlag, number);
		} else {
			if (!requestFlag.isLoggedIn()) {
				requestFlag.setLoggedIn(true);
			}
			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String sessionId = userInfo.getSessionId();
			String androidToken = userInfo.getAndroidToken();
			String appFlag = "welrafen";
			String number = new StringBuilder(String.valueOf(eventList.size()))
					.toString();
			String groupId = selectedGroupId;
			groupLoadMoreTask = new EventListTask(this, requestFlag);// 加载更多任务
			groupLoadMoreTask.execute(account, encryptPwd, sessionId,
					androidToken, appFlag, number, groupId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubble);
		// With no extras the activity opens the home feed with a null group id.
		isHomeSelected = getIntent().getBooleanExtra("is_home_selected", true);
		selectedGroupId = getIntent().getStringExtra("group_id_selected");
		IntentFilter filter = new IntentFilter();
		filter.addAction("group_select");
		registerReceiver(groupSelectReceiver, filter);
		// 注册广播接收者（首页群组选择）
		IntentFilter homeGroupFilter = new IntentFilter();
		homeGroupFilter.addAction("home_group_selected");
		homeGroupFilter.addAction("body_group_select_show_or_hide");
		registerReceiver(homeGroupReceiver, homeGroupFilter);
		// 注册加入新组织广播
		IntentFilter newGroupFilter = new IntentFilter();
		newGroupFilter.addAction("new_group_joined");
		registerReceiver(newGroupReceiver, newGroupFilter);
		dataHelper = new LocalUserStore(this);
		// userInfo must be loaded before getGroupSelects, which reads its user id, and before the
		// first request below, which reads its credentials.
		userInfo = dataHelper.getLoginInfo();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		imageDownloader = new DownloadQueue(this);
		itemMap = new HashMap();
		initRequestFlag = new UserSession();
		initRequestFlag.setLoggedIn(true);
		requestFlag = new UserSession();
		requestFlag.setLoggedIn(true);
		// 空页面
		emptyLayout = (LinearLayout) findViewById(R.id.cannot_find_empty);
		emptyImage = (ImageView) findViewById(R.id.cannot_find_image);
		emptyText = (TextView) findViewById(R.id.empty_text);
		emptyText.setText("还没有活动哦");
		emptyImage.setImageResource(R.drawable.icon_content_empty_activity);
		emptyHint = new SpannableString(
				"还没找到和您相关的社群\n去看看有哪些有趣的社群吧");
		// The span runs from the last "有" through the end of the text, so only the closing phrase
		// of the second line takes the colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
		// edge uncoloured.
		int start = "还没找到和您相关的社群\n去看看有哪些有趣的社群吧"
				.lastIndexOf("有");
		int end = "还没找到和您相关的社群\n去看看有哪些有趣的社群吧".length();
		ForegroundColorSpan span = new ForegroundColorSpan(0xFF7295DB);
		emptyHint.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		activityList = dataHelper.getGroupSelects(userInfo.getUserId());
		// With no group selections, the empty view switches to the find-group hint, is made
		// visible and becomes clickable. Otherwise it keeps the no-events text and its layout
		// visibility.
		if (activityList.size() == 0) {
			emptyText.setText(emptyHint);
			emptyImage
					.setImageResource(R.drawable.empty_icon_content_no_group);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setEnabled(true);
			emptyText.setOnClickListener(new FindGroupClickListener(this));
		}
		// 列表
		listView = (DefinedListView) findViewById(R.id.pull_refresh_bubble);
		eventList = new ArrayList();
		eventAdapter = new DynamicListAdapter2(this);// 活动项列表适配器
		listView.setAdapterWithTime(eventAdapter);
		// Load-more starts disabled. This activity is then registered as both the load-more and
		// the refresh listener, so the list calls back into onRetry and onRefresh.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		listView.setRefreshListener(this);
		// Shows the refresh indicator before the first request is sent.
		listView.onRefreshStart();
		// Same flag swap as in onRefresh, so the flag created a few lines above is retired at once
		// and the first task gets a new one.
		requestFlag.setLoggedIn(false);
		requestFlag = new UserSession();
		requestFlag.setLoggedIn(true);
		// The first load mirrors onRefresh: offset "0", with selectedGroupId added only for a
		// group feed.
		if (isHomeSelected) {
			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String sessionId = userInfo.getSessionId();
			String androidToken = userInfo.getAndroidToken();
			String appFlag = "welrafen";
			String number = "0";
			loadTask = new EventRefreshTask(this, requestFlag);// 初始化/刷新/重新加载任务
			loadTask.execute(account, encryptPwd, sessionId, androidToken,
					appFlag, number);
		} else {
			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String sessionId = userInfo.getSessionId();
			String androidToken = userInfo.getAndroidToken();
			String appFlag = "welrafen";
			String number = "0";
			String groupId = selectedGroupId;
			groupLoadTask = new EventReloadTask(this, requestFlag);// 重新加载任务
			groupLoadTask.execute(account, encryptPwd, sessionId, androidToken,
					appFlag, number, groupId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(groupSelectReceiver);
		unregisterReceiver(homeGroupReceiver);
		unregisterReceiver(newGroupReceiver);
	}

	/**
	 * 返回键：收起群组选择或回到桌面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open group menu consumes the back key: a hide broadcast is sent and the flag is
			// cleared, and nothing else happens.
			if (groupMenuShown) {
				Intent intent = new Intent();
				intent.setAction("body_group_select_hide");
				sendBroadcast(intent);
				groupMenuShown = false;
				return true;
			}
			// Otherwise the home screen is started in a new task, and the event is still passed on
			// to super afterwards.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The downloader is stopped and the download receiver removed while in the background.
		// onResume undoes both, so the two methods must stay paired, because unregistering a
		// receiver that is not registered throws.
		imageDownloader.setStopped(true);
		unregisterReceiver(imageDownloadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Login info is re-read on every resume, so later requests use the current credentials.
		userInfo = dataHelper.getLoginInfo();
		imageDownloader.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(imageDownloadReceiver, filter);
		// Group selections are checked again, and the empty view's text, image and clickability
		// are reset both ways. Its visibility is left as it was.
		activityList = dataHelper.getGroupSelects(userInfo.getUserId());
		if (activityList.size() == 0) {
			emptyText.setText(emptyHint);
			emptyImage
					.setImageResource(R.drawable.empty_icon_content_no_group);
			emptyText.setEnabled(true);
			emptyText.setOnClickListener(new FindGroupTapListener(this));
		} else {
			emptyText.setText("还没有活动哦");
			emptyText.setOnClickListener(null);
			emptyText.setEnabled(false);
			emptyImage.setImageResource(R.drawable.icon_content_empty_activity);
		}
	}
}
