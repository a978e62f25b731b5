/*
 * Shows the signed-in user's own demand posts in a pull-to-refresh list with a keyword search in
 * the title bar. Refresh and load-more send a six-string request built from the stored login info
 * to background tasks. Each task is paired with a fresh or re-armed UserSession flag holder, and
 * load-more continues from the id of the last item held. The search button is enabled only while
 * the input has text, which the TextWatcher methods track. The update receiver lives from onCreate
 * to onDestroy and the image-download receiver from onResume to onPause.
 */
package com.welrafen.me;

import com.welrafen.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Bitmap;
import java.lang.ref.SoftReference;

/*
 * 用户资源动态页面
 */
@SuppressLint("InflateParams")
public class MyDemandInfoActivity extends Activity implements TextWatcher,
		View.OnClickListener, RetryListener, RefreshListener {
	// 搜索父结构
	RelativeLayout searchLayout = null;
	// 搜索输入框
	EditText keywordInput = null;
	// 搜索按钮
	private Button searchButton = null;
	// 动态列表
	DefinedListView demandListView = null;
	MyDemandInfoAdapter demandAdapter = null;
	/**
	 * Created empty in onCreate; onRetry reads its last element to choose the starting id.
	 */
	ArrayList<DemandInfo> demandItems = null;
	LocalUserStore localStore = null;
	UserInfo userSession = null;
	LoadingDialog loadingDialog = null;
	private RefreshDemandsTask refreshDemandTask = null;
	private LoadMoreDemandsTask loadMoreDemandTask = null;
	/**
	 * Flag holder for the current list task, replaced on each refresh so a task keeps the object
	 * it was given.
	 */
	private UserSession loadingState = null;
	DownloadQueue settingsStore = null;
	Map<String, SoftReference<Bitmap>> cache = null;
	float density = 1.0f;
	LikeTask2 deleteDemandTask = null;
	CancelLikeTask collectDemandTask = null;
	// 输入软键盘
	InputMethodManager inputMethodManager = null;
	// 搜索任务
	private SendCommentTask2 searchDemandTask = null;
	/**
	 * Starts with its flag false; each search clears it and hands a new one set to true to the
	 * search task.
	 */
	private UserSession searchLoading = null;
	String keyword = null;
	// 显示空
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;
	CollectTask2 sortDemandTask = null;
	CancelCollectTask2 clearDemandTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_demandinfo);
		// 设置删除等广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("delete_demand_info");
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		// Five actions, demand deletion plus favour and collect changes, are handled by
		// DemandInfoUpdateReceiver; the receiver is unregistered in onDestroy.
		registerReceiver(demandReceiver, filter);

		// 从本地获取用户信息
		localStore = new LocalUserStore(this);
		// Read once here; unlike the collect screen, onResume does not reload it.
		userSession = localStore.getLoginInfo();
		// 获取密度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// 设置图片等下载类
		settingsStore = new DownloadQueue(this);
		// 获取缓存
		cache = new HashMap();
		// 设置加载更多等
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		searchLoading = new UserSession();
		searchLoading.setLoggedIn(false);
		// 获取输入法调用类
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 获取显示空
		emptyLayout = (LinearLayout) findViewById(R.id.gst_empty_layout);
		emptyText = (TextView) findViewById(R.id.gst_empty_text);
		emptyText.setText("还没有发布任何资源哦");
		// 获取搜索操作
		searchLayout = (RelativeLayout) findViewById(R.id.title_bar_search_layout);
		keywordInput = (EditText) findViewById(R.id.title_bar_search_input);
		searchButton = (Button) findViewById(R.id.title_bar_search_submit);
		searchButton.setOnClickListener(this);
		// The activity is its own TextWatcher; only onTextChanged has a body.
		keywordInput.addTextChangedListener(this);
		// 初始化动态列表
		demandListView = (DefinedListView) findViewById(R.id.gst_listview);
		demandItems = new ArrayList();
		demandAdapter = new MyDemandInfoAdapter(this);
		demandListView.setAdapterWithTime(demandAdapter);
		// 设置无加载更多
		demandListView.disableLoadMore();
		// 添加加载更多监听
		demandListView.setLoadMoreListener(this);
		// 获取加载对话框
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		// 添加刷新监听
		demandListView.setRefreshListener(this);
		demandListView.onRefreshStart();

		String userId = userSession.getAccount();
		String sessionId = userSession.getEncryptPwd();
		String type = userSession.getSessionId();
		String count = userSession.getAndroidToken();
		// Same reset as onRefresh, so the first load follows the refresh path.
		loadingState.setLoggedIn(false);
		// 重置加载更多标志
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		refreshDemandTask = new RefreshDemandsTask(this, loadingState);
		// Six strings: the four login values, the fixed "demoapp" and start "0"; there is no
		// keyword slot.
		refreshDemandTask.execute(new String[] { userId, sessionId, type,
				count, "demoapp", "0" });
		// Touches on the list go through DemandInfoTouchListener.
		demandListView.setOnTouchListener(new DemandInfoTouchListener(this));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(demandReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Paired with onResume, which restarts DownloadQueue and registers imageReceiver again.
		settingsStore.setStopped(true);
		// 取消注册图片下载广播接收
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		settingsStore.setStopped(false);
		// 设置图片下载广播接收
		IntentFilter imageFilter = new IntentFilter();
		imageFilter.addAction("image_download_finish");
		registerReceiver(imageReceiver, imageFilter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field's current text. Empty input disables the button and gives it the paper
		// colour, and any text enables it with white text.
		if (keywordInput.getText().toString().equals("")) {
			searchButton.setEnabled(false);
			searchButton.setTextColor(getResources().getColor(
					R.color.paper_color));
		} else {
			searchButton.setTextColor(getResources().getColor(
					R.color.font_white_color));
			searchButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 初始化数据加载
	 */
	@Override
	public final void onRefresh() {
		String userId = userSession.getAccount();
		String sessionId = userSession.getEncryptPwd();
		String type = userSession.getSessionId();
		String count = userSession.getAndroidToken();
		loadingState.setLoggedIn(false);
		// 重置加载更多标志
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		// A new task and holder are created on each refresh; the old holder is cleared first.
		refreshDemandTask = new RefreshDemandsTask(this, loadingState);
		refreshDemandTask.execute(new String[] { userId, sessionId, type,
				count, "demoapp", "0" });
	}

	/**
	 * 更多加载
	 */
	@Override
	public final void onRetry() {
		String userId = userSession.getAccount();
		String sessionId = userSession.getEncryptPwd();
		String type = userSession.getSessionId();
		String count = userSession.getAndroidToken();
		// 从最后一条资源开始加载
		String start = "0";
		// Paging goes by item id, not by count. With items held, start is the id of the last one,
		// so a list ending in id "345" sends "345"; an empty list sends "0".
		if (demandItems.size() > 0) {
			DemandInfo lastItem = demandItems
					.get(demandItems.size() - 1);
			start = lastItem.getId();
		}
		// Re-arms the current holder if it was cleared instead of replacing it.
		if (!loadingState.isLoggedIn()) {
			loadingState.setLoggedIn(true);
		}
		loadMoreDemandTask = new LoadMoreDemandsTask(this, loadingState);
		loadMoreDemandTask.execute(new String[] { userId, sessionId, type,
				count, "demoapp", start });
	}

	@Override
	public void onClick(View clickView) {
		if (clickView.getId() == R.id.title_bar_search_submit) {
			// 隐藏输入面板
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 初始化搜索加载
			String userId = userSession.getAccount();
			String sessionId = userSession.getEncryptPwd();
			String type = userSession.getSessionId();
			String count = userSession.getAndroidToken();
			// The sixth slot carries whatever the keyword field holds and the seventh the typed
			// text; the same field also goes to the task constructor.
			String source = keyword;
			String group = keywordInput.getText().toString();
			searchLoading.setLoggedIn(false);
			// 重置搜索加载
			searchLoading = new UserSession();
			searchLoading.setLoggedIn(true);
			searchDemandTask = new SendCommentTask2(this,
					searchLoading, this.keyword);
			searchDemandTask.execute(new String[] { userId, sessionId, type,
					count, "demoapp", source, group });
		}
	}

	// 设置图片下载广播接收
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver3(this);

	/**
	 * 资源页面更新广播接收
	 */
	private BroadcastReceiver demandReceiver = new DemandInfoUpdateReceiver(
			this);
}
