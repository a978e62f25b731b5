/*
 * Lists the user's own supply posts with pull-to-refresh, load-more, keyword search and image
 * loading. onCreate and onRefresh start a RefreshTask2 from "0", onRetry starts a LoadMoreTask2
 * after the id of the last loaded item, and the search button starts a SendMessageTask with the
 * previous and the typed keyword. Refresh and load-more share loadingFlag, while search has its
 * own searchLoadingFlag; each new refresh or search turns its old flag off before replacing it.
 * actionReceiver, for delete, favour and collect broadcasts, lives from onCreate to onDestroy, and
 * downloadReceiver only from onResume to onPause.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Bitmap;
import java.lang.ref.SoftReference;

/**
 * 我的供应内容
 */
@SuppressLint("InflateParams")
public class MySupplyInfoActivity extends Activity implements TextWatcher, View.OnClickListener, RetryListener,
		RefreshListener {

	// 搜索布局
	RelativeLayout searchLayout = null;
	// 搜索输入框
	EditText searchInput = null;
	// 搜索按钮
	private Button searchButton = null;

	// 我的供应信息列表
	DefinedListView listView = null;
	// ListView的Adapter
	MySupplyInfoAdapter listAdapter = null;
	// 供应信息列表
	ArrayList<SupplyInfo> items = null;

	// 帮助类
	LocalUserStore sessionHelper = null;
	// 用户信息
	UserInfo sessionInfo = null;

	// 加载对话框
	LoadingDialog loadingDialog = null;
	// 刷新异步任务
	private RefreshTask2 loadTask = null;
	// 加载更多异步任务
	private LoadMoreTask2 moreTask = null;
	// 加载状态
	private UserSession loadingFlag = null;

	// 图片下载队列
	DownloadQueue imageManager = null;

	// 缓存图片
	Map<String, SoftReference<Bitmap>> cache = null;
	// 窗口密度
	float density = 1.0f;

	LikeTask3 paginationHelper = null;
	UnlikeTask2 listItemHelper = null;

	InputMethodManager inputMethodManager = null;

	// 搜索异步任务
	private SendMessageTask searchTask = null;
	// 搜索加载状态
	private UserSession searchLoadingFlag = null;
	// 全局关键字
	String keyword = null;

	// 无内容显示布局
	LinearLayout emptyLayout = null;
	// 无内容显示文字
	private TextView emptyText = null;

	FollowTask pendingLoader = null;
	UnfollowTask searchHelper = null;

	@Override
	public final void onRefresh() {
		// Values are read from the login info in the same order as in onRetry, onClick and
		// onCreate and become the first four task parameters.
		String token = sessionInfo.getAccount();
		String userId = sessionInfo.getEncryptPwd();
		String actionType = sessionInfo.getSessionId();
		String currentUserId = sessionInfo.getAndroidToken();
		// 标识Activity类型
		String activityType = "welrafen";
		// 最后编号
		String lastId = "0";
		// 停止上次的加载
		loadingFlag.setLoggedIn(false);
		// 初始化新的加载状态
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);

		// 重新加载供应列表
		loadTask = new RefreshTask2(this, loadingFlag);
		loadTask.execute(new String[] { token, userId, actionType, currentUserId, activityType, lastId });
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public final void onRetry() {
		String token = sessionInfo.getAccount();
		String userId = sessionInfo.getEncryptPwd();
		String actionType = sessionInfo.getSessionId();
		String currentUserId = sessionInfo.getAndroidToken();
		// 最后编号
		String lastId = "0";
		// Load-more continues after the id of the last item, e.g. a list ending with an entry
		// whose getId() is "57" sends "57"; an empty list sends "0", the same value a refresh
		// starts from.
		if (items.size() > 0) {
			// 获取最后一条供应信息
			SupplyInfo last = items.get(items.size() - 1);
			// 获取最后编号
			lastId = last.getId();
		}

		// The current flag is reused rather than replaced, so a later refresh that switches it off
		// also switches off the flag this load-more task holds.
		if (loadingFlag.isLoggedIn() == false) {
			loadingFlag.setLoggedIn(true);
		}

		// 加载更多供应信息
		moreTask = new LoadMoreTask2(this, loadingFlag);
		moreTask.execute(new String[] { token, userId, actionType, currentUserId, "welrafen", lastId });
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onClick(View v) {

		// The typed text is sent as the new keyword and the keyword field as the old one; the
		// field itself is not updated in this method.
		if (v.getId() == R.id.search_ok_btn) {
			// The keyboard is hidden
			// before the search starts.
			this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String token = sessionInfo.getAccount();
			String userId = sessionInfo.getEncryptPwd();
			String actionType = sessionInfo.getSessionId();
			String currentUserId = sessionInfo.getAndroidToken();
			// 获取关键字全局变量
			String oldKeyword = this.keyword;
			// 获取搜索框中的关键字
			String newKeyword = this.searchInput.getText().toString();
			// 停止上次的搜索
			this.searchLoadingFlag.setLoggedIn(false);
			// 初始化新的搜索状态
			this.searchLoadingFlag = new UserSession();
			// searchLoadingFlag starts out false in onCreate, so switching it off on the first
			// search has no effect; later searches switch off the flag held by the previous search
			// task.
			this.searchLoadingFlag.setLoggedIn(true);

			// The constructor also receives the old keyword directly, besides the old and new
			// keywords at the end of the parameter array.
			this.searchTask = new SendMessageTask(this, this.searchLoadingFlag, this.keyword);
			this.searchTask.execute(new String[] { token, userId, actionType, currentUserId, "welrafen", oldKeyword,
					newKeyword });
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_supply_info);

		// actionReceiver is registered here and unregistered in onDestroy, so delete, favour and
		// collect broadcasts still arrive while the screen is paused.
		IntentFilter filter = new IntentFilter();
		filter.addAction("delete_supply_info");
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		registerReceiver(this.actionReceiver, filter);

		// 初始化用户数据帮助类
		sessionHelper = new LocalUserStore(this);
		// 用户信息
		sessionInfo = sessionHelper.getLoginInfo();

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.density = metrics.density;

		// 初始化缓存队列
		cache = new HashMap();
		// 初始化图片下载队列
		imageManager = new DownloadQueue(this);

		// This first flag is switched off and replaced again further down in this method, before
		// the first task starts.
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);

		// The search flag starts false because no search is running yet.
		searchLoadingFlag = new UserSession();
		searchLoadingFlag.setLoggedIn(false);

		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		this.inputMethodManager = ((InputMethodManager) this.getSystemService("input_method"));

		// 初始化无内容显示布局
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyText = (TextView) findViewById(R.id.empty_text);

		// 设置我的供应暂无内容显示文字
		emptyText.setText("还没有发布任何资源哦");

		// 初始化搜索布局
		this.searchLayout = ((RelativeLayout) findViewById(R.id.search_edit_layout));
		// 初始化搜索输入框
		this.searchInput = ((EditText) findViewById(R.id.search_key_edit));
		// 初始化搜索按钮
		this.searchButton = ((Button) findViewById(R.id.search_ok_btn));
		// 注册搜索按钮的响应方法
		this.searchButton.setOnClickListener(this);
		// 注册搜索输入框内容的监听器
		this.searchInput.addTextChangedListener(this);

		// 我的供应信息列表
		listView = (DefinedListView) findViewById(R.id.content_list);
		// 初始化供应信息列表
		items = new ArrayList();

		// 初始化供应ListView的Adapter
		listAdapter = new MySupplyInfoAdapter(this);
		// 设置供应ListView的Adapter
		listView.setAdapterWithTime(listAdapter);

		// 禁止加载更多
		listView.disableLoadMore();

		// 设置供应ListView加载更多监听器
		listView.setLoadMoreListener(this);

		// 初始化加载对话框
		loadingDialog = new LoadingDialog(this);

		// 将加载对话框设为不可通过触摸外部区域取消
		loadingDialog.setCanceledOnTouchOutside(false);

		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();

		// 设置供应ListView的刷新监听器
		listView.setRefreshListener(this);

		// 开始刷新供应列表
		listView.onRefreshStart();

		// The initial load uses the same parameters and flag replacement as onRefresh, starting
		// from "0".
		String token = sessionInfo.getAccount();
		String userId = sessionInfo.getEncryptPwd();
		String actionType = sessionInfo.getSessionId();
		String currentUserId = sessionInfo.getAndroidToken();
		// 最后编号
		String lastId = "0";
		// 停止上次的加载
		loadingFlag.setLoggedIn(false);
		// 初始化新的加载状态
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);

		// 加载供应列表
		loadTask = new RefreshTask2(this, loadingFlag);
		loadTask.execute(new String[] { token, userId, actionType, currentUserId, "welrafen", lastId });

		// 设置列表触摸监听器
		listView.setOnTouchListener(new SupplyInfoTouchListener(this));
	}

	/**
	 * Pairs with the registration of actionReceiver in onCreate; unregistering a receiver that is
	 * not registered throws IllegalArgumentException, so the two must stay matched.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);
	}

	/**
	 * Stops the download queue and unregisters downloadReceiver, which must stay paired with its
	 * registration in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// 停止图片下载队列
		imageManager.setStopped(true);
		// 注销下载完成广播接收者
		unregisterReceiver(downloadReceiver);

	}

	/**
	 * Restarts the download queue and registers downloadReceiver for "image_download_finish" each
	 * time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// 启动图片下载队列
		imageManager.setStopped(false);
		IntentFilter im = new IntentFilter();
		im.addAction("image_download_finish");
		// 注册图片下载完成广播接收者
		registerReceiver(downloadReceiver, im);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The search button is enabled only while the box holds text, e.g. typing "a" enables it
		// and deleting back to empty disables it and greys its text; the whole field is checked,
		// not just the changed part.
		if (this.searchInput.getText().toString().equals("")) {
			this.searchButton.setEnabled(false);
			this.searchButton.setTextColor(getResources().getColor(R.color.grey_text));
		} else {
			this.searchButton.setTextColor(getResources().getColor(R.color.enabled_text));
			this.searchButton.setEnabled(true);
		}

	}

	/**
	 * Both receivers are created along with this activity, before onCreate runs, so they exist by
	 * the time the lifecycle methods register them.
	 */
	private BroadcastReceiver downloadReceiver = new SupplyInfoImageReceiver(this);

	private BroadcastReceiver actionReceiver = new SupplyInfoUpdateReceiver(this);
}
