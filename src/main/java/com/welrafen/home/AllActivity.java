/*
 * The home feed screen lists dynamics for all joined groups or for one selected group in a
 * pull-to-refresh list. Refresh and load-more each start a network task chosen by isHomeSelected,
 * passing the user's credentials and the ids of the first and last rows. Broadcast receivers
 * registered in onCreate and onResume react to likes, collects, deletes, group selection and
 * finished image downloads. A UserSession object acts as a request-control flag: each refresh
 * switches off the previous one and hands a new one to the next task.
 */
package com.welrafen.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.data2.Record;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态：首页"动态"标签，所有社群或所选社群的动态、资讯、供需和活动分享
 */
public class AllActivity extends Activity implements RetryListener,
		RefreshListener {
	LocalUserStore dataManager = null;// 用户信息访问类
	UserInfo userInfo = null;// 用户信息
	DownloadQueue imageLoader = null;// 图片下载器
	/**
	 * This is a raw map, so keys and values are untyped.
	 */
	HashMap cache = null;// 图片缓存
	float density = 1.0f;// 解析度
	int screenWidth = 0;// 屏幕宽度

	DefinedListView listView = null;// 动态列表
	ArrayList<DynamicItem> groupList = null;// 动态项数据源
	DynamicListAdapter4 listAdapter = null;// 动态项列表适配器

	LinearLayout emptyLayout = null;// 空项提示布局：列表为空时才显示
	private ImageView emptyImage = null;// 空项提示-图片
	private TextView emptyText = null;// 空项提示-消息
	private SpannableString emptyHint = null;
	/**
	 * It is replaced on every refresh, so a task started earlier keeps an instance that now reads
	 * false.
	 */
	UserSession loadState = null;// 请求控制标记
	HomeListTask homeTask = null;// 所有社群-初始化/刷新
	RefreshListTask groupTask = null;// 所选社群-初始化/刷新
	private LoadMoreListTask loadMoreTask = null;// 所有社群-加载更多
	private HomeListTask2 groupLoadMoreTask = null;// 所选社群-加载更多
	UnreadCountTask unreadCountTask = null;// 未读数目
	FavourAddTask3 groupViewHolder = null;// 赞
	FavourRemoveTask2 groupItemViewHolder = null;// 取消赞
	RequestTask requestTask = null;// 收藏
	CollectRemoveTask2 groupItemAdapter = null;// 取消收藏

	/**
	 * True means all groups, and false means only the group in selectedGroupId. It is read on each
	 * request.
	 */
	boolean isHomeSelected = true;
	/**
	 * onCreate overwrites this from the intent, and it becomes null when the extra is absent.
	 */
	String selectedGroupId = "";
	/**
	 * This class only clears the flag, in the back-key handler.
	 */
	boolean bodyGroupSelectShown = false;

	private BroadcastReceiver feedReceiver = new AllFeedReceiver(this);
	private BroadcastReceiver homeGroupReceiver = new GroupSelectionReceiver(this);
	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver3(this);

	/**
	 * 下拉刷新-从网络获取数据
	 */
	@Override
	public final void onRefresh() {
		// The old flag is switched off before it is replaced, so any task still holding it sees
		// false.
		loadState.setLoggedIn(false);
		loadState = new UserSession();
		loadState.setLoggedIn(true);
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		// The newest id is the first row's id, or "0" when the list is empty, so the first load
		// sends "0".
		String newestId = groupList.size() == 0 ? "0" : groupList.get(0).getId();
		if (isHomeSelected) {
			homeTask = new HomeListTask(this, loadState);
			homeTask.execute(account, encryptPwd, sessionId, androidToken,
					"welrafen", "0", newestId);
		} else {
			// Group mode sends one more argument, selectedGroupId, ahead of the same "0" and
			// newest id.
			groupTask = new RefreshListTask(this, loadState);
			groupTask.execute(account, encryptPwd, sessionId, androidToken,
					"welrafen", selectedGroupId, "0", newestId);
		}
	}

	/**
	 * 加载更多：从列表最后一项之后
	 */
	@Override
	public final void onRetry() {
		// With nothing loaded there is no last id to page from, so load-more is disabled instead.
		if (groupList.size() == 0) {
			listView.disableLoadMore();
			return;
		}
		// The current flag is reused and turned back on, not replaced, so a refresh task holding
		// it is re-enabled too.
		if (!loadState.isLoggedIn()) {
			loadState.setLoggedIn(true);
		}
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		// Paging continues after the last row and also sends the newest id. For example, rows with
		// ids 90 down to 61 send lastId "61" and newestId "90".
		String lastId = groupList.get(groupList.size() - 1).getId();
		String newestId = groupList.get(0).getId();
		if (isHomeSelected) {
			loadMoreTask = new LoadMoreListTask(this, loadState);
			loadMoreTask.execute(account, encryptPwd, sessionId, androidToken,
					"welrafen", lastId, newestId);
		} else {
			groupLoadMoreTask = new HomeListTask2(this, loadState);
			groupLoadMoreTask.execute(account, encryptPwd, sessionId,
					androidToken, "welrafen", selectedGroupId, lastId, newestId);
		}
	}

	/**
	 * 标签：每个标签一个可点击的文字，点击按标签搜索动态
	 */
	final void addLabelViews(ArrayList labels, ViewGroup container) {
		// A value of 0 means no label has been placed yet, so the first label gets no rule and
		// sits at the left edge.
		int lastId = 0;
		for (int i = 0; i < labels.size(); i++) {
			// Every element must be a Record, and its second field is the label text.
			String label = ((Record) labels.get(i)).getSecond();
			TextView tv = new TextView(this);
			// Ids start at 1 because 0 is the "none yet" marker.
			tv.setId(i + 1);
			tv.setText(label);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(getResources().getColor(R.color.font_blue));
			// The padding is 6 dp converted to pixels; at density 2 this gives 12 px on each side.
			tv.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
			tv.setOnClickListener(new LabelSearchClickListener(this, label));
			android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (lastId != 0) {
				// Each label is placed to the right of the previous one in a single unwrapped row,
				// so the container must be a RelativeLayout.
				lp.addRule(android.widget.RelativeLayout.RIGHT_OF, lastId);
			}
			container.addView(tv, lp);
			lastId = tv.getId();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubble);
		// This defaults to all groups when the extra is missing.
		isHomeSelected = getIntent().getBooleanExtra("is_home_selected", true);
		selectedGroupId = getIntent().getStringExtra("group_id_selected");
		// 注册广播接收者（刷新、删除、赞、收藏、发布）
		IntentFilter feedFilter = new IntentFilter();
		feedFilter.addAction("list_onrefresh_all");
		feedFilter.addAction("filtrate_group_success");
		feedFilter.addAction("cancel_attent_group");
		feedFilter.addAction("attent_group");
		feedFilter.addAction("delete_personal_dynamic");
		feedFilter.addAction("delete_demand_info");
		feedFilter.addAction("delete_supply_info");
		feedFilter.addAction("favour_add");
		feedFilter.addAction("favour_cancel");
		feedFilter.addAction("collect_add");
		feedFilter.addAction("collect_cancel");
		feedFilter.addAction("publish_dynamic_refresh_list");
		// These receivers stay registered until onDestroy, so feed changes still arrive while the
		// screen is paused.
		registerReceiver(feedReceiver, feedFilter);
		// 注册广播接收者（首页群组选择）
		IntentFilter homeGroupFilter = new IntentFilter();
		homeGroupFilter.addAction("home_group_selected");
		homeGroupFilter.addAction("body_group_select_show_or_hide");
		registerReceiver(homeGroupReceiver, homeGroupFilter);
		dataManager = new LocalUserStore(this);
		// userInfo must be loaded before showEmptyHint and onRefresh, because both read it.
		userInfo = dataManager.getLoginInfo();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		screenWidth = metric.widthPixels;
		imageLoader = new DownloadQueue(this);
		cache = new HashMap();
		// loadState has to exist before onRefresh, which switches it off first.
		loadState = new UserSession();
		// 空页面
		emptyLayout = (LinearLayout) findViewById(R.id.cannot_find_empty);
		emptyImage = (ImageView) findViewById(R.id.cannot_find_image);
		emptyText = (TextView) findViewById(R.id.empty_text);
		emptyHint = new SpannableString(
				"还没找到和您相关的社群\n去看看有哪些有趣的社群吧");
		// The coloured span runs from the last "有" to the end, covering the tail of the second
		// line.
		int start = "还没找到和您相关的社群\n去看看有哪些有趣的社群吧"
				.lastIndexOf("有");
		int end = "还没找到和您相关的社群\n去看看有哪些有趣的社群吧".length();
		emptyHint.setSpan(new ForegroundColorSpan(0xFF7295DB), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// This call needs dataManager and userInfo to be set, which is why it comes after them.
		showEmptyHint();
		// 列表
		listView = (DefinedListView) findViewById(R.id.pull_refresh_bubble);
		groupList = new ArrayList<DynamicItem>();
		listAdapter = new DynamicListAdapter4(this);
		listView.setAdapterWithTime(listAdapter);
		// Load-more starts disabled, because the list is still empty.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		listView.setRefreshListener(this);
		// The refresh header is shown first, then the first fetch starts with newest id "0".
		listView.onRefreshStart();
		onRefresh();
	}

	/**
	 * 空项提示：没有加入社群时引导去找社群
	 */
	private void showEmptyHint() {
		// When the user has no stored group selection, a tappable prompt leads to group search.
		// Otherwise a plain, non-clickable message is shown.
		if (dataManager.getGroupSelects(userInfo.getUserId()).size() == 0) {
			emptyText.setText(emptyHint);
			emptyImage.setImageResource(R.drawable.empty_icon_content_no_group);
			emptyText.setEnabled(true);
			emptyText.setOnClickListener(new GoToFindGroupClickListener(this));
			emptyImage.setOnClickListener(new GoToFindGroupListener(this));
		} else {
			emptyText.setText("还没有动态哦");
			// The listeners are cleared and the text disabled so that a prompt set earlier stops
			// reacting.
			emptyText.setOnClickListener(null);
			emptyText.setEnabled(false);
			emptyImage.setOnClickListener(null);
			emptyImage.setImageResource(R.drawable.icon_content_empty_activity);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the receivers from onCreate are removed here, because the image receiver is paired
		// with onResume and onPause instead.
		unregisterReceiver(feedReceiver);
		unregisterReceiver(homeGroupReceiver);
	}

	/**
	 * 返回键：收起群组选择或回到桌面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the group selector is open, the back key only broadcasts a hide request and
			// consumes the key.
			if (bodyGroupSelectShown) {
				Intent intent = new Intent();
				intent.setAction("body_group_select_hide");
				sendBroadcast(intent);
				bodyGroupSelectShown = false;
				return true;
			}
			// Otherwise the home screen is launched, and the key is still passed on to super.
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
		// Downloads and the image receiver are stopped while the screen is hidden. onResume undoes
		// both, so the two methods must stay paired.
		imageLoader.setStopped(true);
		unregisterReceiver(imageDownloadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Login info is re-read so that later requests use the stored session.
		userInfo = dataManager.getLoginInfo();
		imageLoader.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(imageDownloadReceiver, filter);
		// The hint is re-evaluated on every resume, so it follows the stored group selection.
		showEmptyHint();
	}
}
