/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, with a keyword search in the
 * title bar and a back button. Refresh and load-more send a six-string request built from stored
 * login info to background tasks, each with a UserSession flag holder. Load-more continues from
 * the id of the last post held. addTagViews lays tags out in wrapped rows using widths computed in
 * onCreate, and the search button is enabled only while the input has text. The update receiver
 * lives from onCreate to onDestroy, the image-download receiver from onResume to onPause.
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
import android.util.TypedValue;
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
import com.welrafen.data2.Record;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Bitmap;
import java.lang.ref.SoftReference;

/**
 * 我的动态页面
 */
@SuppressLint("InflateParams")
public class MyDynamicActivity extends Activity implements TextWatcher,
		View.OnClickListener, RetryListener, RefreshListener {
	// 返回Button控件
	private Button backButton = null;
	// 搜索输入框
	EditText keywordInput = null;
	// 搜索按钮
	private Button searchButton = null;
	// 动态列表
	DefinedListView dynamicListView = null;
	DynamicListAdapter dynamicAdapter = null;
	ArrayList<DynamicItem> dynamicItems = null;
	LocalUserStore localStore = null;
	UserInfo userSession = null;
	LoadingDialog loadingDialog = null;
	private RefreshTask refreshDynamicTask = null;
	private LoadMoreTask loadMoreDynamicTask = null;
	private UserSession loadingState = null;
	DownloadQueue settingsStore = null;
	Map<String, SoftReference<Bitmap>> cache = null;
	float density = 1.0f;
	/**
	 * Filled in onCreate; addTagViews reads density, textSizePx and contentMaxWidth.
	 */
	int screenWidth = 0;
	int contentMaxWidth;
	int textSizePx;
	LikeTask favourDynamicTask = null;
	UnlikeTask collectDynamicTask = null;
	// 输入软键盘
	private InputMethodManager inputMethodManager = null;
	// 搜索任务
	private SendCommentTask searchDynamicTask = null;
	private UserSession searchLoading = null;
	private String keyword = null;
	// 显示空
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;
	CollectTask deleteDynamicTask = null;
	CancelCollectTask tagDynamicTask = null;

	/**
	 * 将标签按行排列添加到布局中，一行放不下时换行
	 */
	static void addTagViews(MyDynamicActivity activity, ArrayList tags,
			RelativeLayout layout) {
		// Same row packing as the collect screen's version, with contentMaxWidth as the limit and
		// LabelClickListener2 on each tag. firstRow, rowStartId and rowWidth track the current
		// row.
		int firstRow = 1;
		int rowStartId = 0;
		int rowWidth = 0;
		for (int index = 0; index < tags.size(); index++) {
			Record tag = (Record) tags.get(index);
			String tagName = tag.getSecond();
			TextView tagView = new TextView(activity);
			// Ids start at 1 since a RelativeLayout anchor of 0 means no rule; the previous tag
			// always has an id equal to index.
			tagView.setId(index + 1);
			tagView.setText(tag.getSecond());
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tagView.setTextColor(activity.getResources().getColor(
					R.color.tag_text_color));
			tagView.setOnClickListener(new LabelClickListener2(activity,
					tagName));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Estimated width is textSizePx times getCount(), so 28 px and a count of 3 give 84.
			int tagWidth = activity.textSizePx * tag.getCount();
			if (index > 0) {
				// Example with contentMaxWidth 620 and density 2: a row at 540 leaves 620-540-4 =
				// 76, so an 84 px tag wraps. A row at 400 leaves 216, so the tag joins and the row
				// becomes 400+84+4 = 488.
				if (rowWidth < activity.contentMaxWidth
						&& activity.contentMaxWidth - rowWidth
								- (int) (activity.density * 2) > tagWidth) {
					// 放在上一个标签右边
					tagWidth = rowWidth + tagWidth + (int) (activity.density * 2);
					params.addRule(RelativeLayout.RIGHT_OF, index);
					params.setMargins((int) (activity.density * 8), 0, 0, 0);
					// Later rows need ALIGN_TOP with the left neighbour; a view with only RIGHT_OF
					// would otherwise sit at the layout's top.
					if (firstRow == 0) {
						params.addRule(RelativeLayout.ALIGN_TOP, index);
					}
				} else {
					// 换行
					params.addRule(RelativeLayout.BELOW, rowStartId);
					// Wrapped tags start below the first tag of the row above with a 2 dp top
					// margin, and they become the new row anchor.
					params.setMargins(0, (int) (activity.density * 2), 0, 0);
					rowStartId = index + 1;
					firstRow = 0;
				}
				layout.addView(tagView, params);
				// Holds the row total after a join, or just this tag's width after a wrap.
				rowWidth = tagWidth;
			} else {
				// The first tag has no rules and starts the first row at the top left.
				rowStartId = index + 1;
				rowWidth = activity.textSizePx * tag.getCount();
				layout.addView(tagView, params);
				firstRow = 1;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_dynamic);
		// 设置删除等广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("delete_personal_dynamic");
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		// Registered once and unregistered in onDestroy; the receiver field is initialized at
		// construction, so it already exists here.
		registerReceiver(dynamicReceiver, filter);
		// 获取密度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		// 14 sp in pixels, rounded. contentMaxWidth subtracts 50 dp, so 720 px at density 2 leaves
		// 620.
		textSizePx = (int) (14 * metrics.scaledDensity + 0.5f);
		// 设置标签最大显示宽度
		contentMaxWidth = metrics.widthPixels - (int) (16 * metrics.density) - // 左边边框
				(int) (16 * metrics.density) - // 右边边框
				(int) (14 * metrics.density) - // 收藏标识
				(int) (4 * metrics.density); // 标签间边框
		// 从本地获取用户信息
		localStore = new LocalUserStore(this);
		// Login info is read once; every request below takes its first four strings from it.
		userSession = localStore.getLoginInfo();
		// 设置图片等下载类
		settingsStore = new DownloadQueue(this);
		// 获取缓存
		cache = new HashMap();
		// 设置加载更多等
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		searchLoading = new UserSession();
		// The search holder starts false; each search clears the current one and passes a new one
		// set to true.
		searchLoading.setLoggedIn(false);
		// 获取输入法调用类
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 获取显示空
		emptyLayout = (LinearLayout) findViewById(R.id.gst_empty_layout);
		emptyText = (TextView) findViewById(R.id.gst_empty_text);
		emptyText.setText("还没有发布任何动态哦");
		// 获取返回Button控件
		backButton = (Button) findViewById(R.id.title_bar_back);
		// 初始化动态列表
		dynamicListView = (DefinedListView) findViewById(R.id.gst_listview);
		// 获取搜索操作
		findViewById(R.id.title_bar_search_layout);
		keywordInput = (EditText) findViewById(R.id.title_bar_search_input);
		searchButton = (Button) findViewById(R.id.title_bar_search_submit);
		// 添加监听
		backButton.setOnClickListener(this);
		// Back and search clicks go to onClick, and text changes go to onTextChanged to toggle the
		// search button.
		searchButton.setOnClickListener(this);
		keywordInput.addTextChangedListener(this);
		dynamicItems = new ArrayList();
		dynamicAdapter = new DynamicListAdapter(this);
		dynamicListView.setAdapterWithTime(dynamicAdapter);
		// 设置无加载更多
		dynamicListView.disableLoadMore();
		// 添加加载更多监听
		dynamicListView.setLoadMoreListener(this);
		// 获取加载对话框
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		// 添加刷新监听
		dynamicListView.setRefreshListener(this);
		dynamicListView.onRefreshStart();
		// 获取用户信息
		String userId = userSession.getAccount();
		String sessionId = userSession.getEncryptPwd();
		String type = userSession.getSessionId();
		String count = userSession.getAndroidToken();
		// Same reset sequence as onRefresh, so the first load follows the refresh path.
		loadingState.setLoggedIn(false);
		// 重置加载更多标志
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		refreshDynamicTask = new RefreshTask(this, loadingState);
		// Six strings: the four login values, "demoapp" and start "0".
		refreshDynamicTask.execute(new String[] { userId, sessionId, type,
				count, "demoapp", "0" });
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(dynamicReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Stopping the queue and dropping the image receiver are both reversed in onResume.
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
		// Empty input disables the button with paper-coloured text, and any text re-enables it
		// with white text.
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
		// A new task and holder are created per refresh; the cleared old holder stays with any
		// earlier task.
		refreshDynamicTask = new RefreshTask(this, loadingState);
		refreshDynamicTask.execute(new String[] { userId, sessionId, type,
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
		// 从最后一条动态开始加载
		String start = "0";
		// Pages by id: start is the last post's id, or "0" when the list is empty.
		if (dynamicItems.size() > 0) {
			DynamicItem lastItem = dynamicItems
					.get(dynamicItems.size() - 1);
			start = lastItem.getId();
		}
		// Reuses the current holder, re-arming it if it was cleared.
		if (!loadingState.isLoggedIn()) {
			loadingState.setLoggedIn(true);
		}
		loadMoreDynamicTask = new LoadMoreTask(this, loadingState);
		loadMoreDynamicTask.execute(new String[] { userId, sessionId, type,
				count, "demoapp", start });
	}

	@Override
	public void onClick(View clickView) {
		// Back finishes the activity, and the search button sends a search request.
		if (clickView.getId() == R.id.title_bar_back) {
			finish();
		} else if (clickView.getId() == R.id.title_bar_search_submit) {
			// 隐藏输入面板
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 初始化搜索加载
			String userId = userSession.getAccount();
			String sessionId = userSession.getEncryptPwd();
			String type = userSession.getSessionId();
			String count = userSession.getAndroidToken();
			// The sixth slot and the task's extra argument are both null here; only the seventh
			// slot carries the typed text.
			String source = null;
			String group = keywordInput.getText().toString();
			searchLoading.setLoggedIn(false);
			// 重置搜索加载
			searchLoading = new UserSession();
			searchLoading.setLoggedIn(true);
			// A new holder is created per search so each search task keeps its own flag.
			searchDynamicTask = new SendCommentTask(this, searchLoading,
					source);
			searchDynamicTask.execute(new String[] { userId, sessionId, type,
					count, "demoapp", source, group });
		}
	}

	// 设置图片下载广播接收
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver6(this);

	/**
	 * 动态页面更新广播接收
	 */
	private BroadcastReceiver dynamicReceiver = new DynamicUpdateReceiver(this);
}
