/*
 * Shows the signed-in user's saved items in a pull-to-refresh list and lets the user search them
 * by keyword in a second list on the same screen. Every request is a string array built from the
 * login info in LocalUserStore. It is run by a background task that also receives a UserSession
 * used as a flag holder. Refresh and search start at offset "0", and load-more starts at the
 * number of items already held. The update receiver lives from onCreate to onDestroy, while the
 * image-download receiver and the running DownloadQueue last only from onResume to onPause.
 */
package com.welrafen.me;

import com.welrafen.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.data.LocalUserStore;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.data2.Record;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.lang.ref.SoftReference;
import android.graphics.Bitmap;
import com.welrafen.model.DynamicItem;

/*
 * 我的收藏页面
 */
public class MyCollectActivity extends Activity implements View.OnClickListener,
		RetryListener, RefreshListener {
	// 标题栏
	private Button backButton = null;
	// 收藏列表
	DefinedListView collectListView = null;
	/**
	 * Adapter and backing list for the main list; collectItems is created empty in onCreate, and
	 * its size is the offset onRetry sends.
	 */
	MyCollectAdapter collectAdapter = null;
	ArrayList<DynamicItem> collectItems = null;
	LocalUserStore localStore = null;
	UserInfo userSession = null;
	/**
	 * loadCollectTask runs first-page loads from onCreate and onRefresh, while refreshCollectTask
	 * runs the load-more request from onRetry.
	 */
	CollectLoadTask2 loadCollectTask = null;
	private CollectLoadTask refreshCollectTask = null;
	/**
	 * Flag holder passed to the current list task; onRefresh replaces it instead of reusing it, so
	 * each first-page task keeps the object it was built with.
	 */
	UserSession loadingState = null;
	DownloadQueue settingsStore = null;
	/**
	 * Bitmaps keyed by string, held through soft references so the runtime may drop them under
	 * memory pressure; starts empty in onCreate.
	 */
	Map<String, SoftReference<Bitmap>> cache = null;
	FavourAddTask keywordTask = null;
	FavourCancelTask tagTask = null;
	LoadingDialog loadingDialog = null;
	/**
	 * Filled from the display metrics in onCreate; addTagViews reads density, textSizePx and
	 * tagMaxWidth to place tags.
	 */
	float density = 0;
	int textSizePx;
	int tagMaxWidth;
	int screenWidth = 0;
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;
	UnreadCountTask deleteCollectTask = null;
	CollectAddTask favourCollectTask = null;
	CollectCancelTask collectTask = null;
	// 搜索面板
	private RelativeLayout searchEntry = null;
	private LinearLayout searchPanel = null;
	private EditText keywordInput = null;
	private Button searchButton = null;
	private TextView cancelText = null;
	private ImageView clearButton = null;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Text of the last search actually submitted; the search button updates it only for non-empty
	 * input.
	 */
	String keyword = "";
	/**
	 * True while the search panel is open; onKeyDown reads it to decide whether Back closes the
	 * panel or the screen.
	 */
	private boolean searching = false;
	// 没有搜索结果
	LinearLayout noCollectLayout = null;
	private TextView noCollectText = null;
	// 搜索结果
	DefinedListView searchListView = null;
	MyCollectAdapter2 searchAdapter = null;
	ArrayList<DynamicItem> searchItems = null;
	LoadingDialog searchDialog = null;
	private CollectRefreshTask2 searchCollectTask = null;
	CollectRefreshTask moreCollectTask = null;
	/**
	 * Flag holder for the current search task, replaced on each new search in the same way as
	 * loadingState.
	 */
	UserSession searchLoading = null;

	/**
	 * 将标签按行排列添加到布局中，一行放不下时换行
	 */
	static void addTagViews(MyCollectActivity activity, ArrayList tags,
			RelativeLayout layout) {
		// firstRow stays 1 until the first wrap and then becomes 0. rowStartId is the id of the
		// first tag in the current row, and rowWidth is the estimated pixel width used so far in
		// that row.
		int firstRow = 1;
		int rowStartId = 0;
		int rowWidth = 0;
		for (int index = 0; index < tags.size(); index++) {
			Record tag = (Record) tags.get(index);
			String tagName = tag.getSecond();
			TextView tagView = new TextView(activity);
			// Ids start at 1 because a RelativeLayout rule anchored to 0 counts as no rule; this
			// also makes the left neighbour of the tag at index i the view with id i.
			tagView.setId(index + 1);
			tagView.setText(tag.getSecond());
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tagView.setTextColor(activity.getResources().getColor(
					R.color.tag_text_color));
			tagView.setOnClickListener(new LabelClickListener(activity,
					tagName));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Estimated width is one text size in pixels per unit of getCount(); with textSizePx
			// 28 and a count of 5 the tag counts as 140 px.
			int tagWidth = activity.textSizePx * tag.getCount();
			if (index > 0) {
				// The tag joins the row when the space left after a 2 dp gap still exceeds its
				// width. Example with tagMaxWidth 620, density 2 and widths 112, 140, 280, 336:
				// the second fits (620-112-4 = 504), making the row 256; the third fits (360 >
				// 280), making the row 540; the fourth does not (76 < 336), so it opens a new row.
				if (rowWidth < activity.tagMaxWidth
						&& activity.tagMaxWidth - rowWidth
								- (int) (activity.density * 2) > tagWidth) {
					// 放在上一个标签右边
					tagWidth = rowWidth + tagWidth + (int) (activity.density * 2);
					// tagWidth now holds the whole row including this tag and the 2 dp gap, and it
					// is copied into rowWidth after the view is added.
					params.addRule(RelativeLayout.RIGHT_OF, index);
					params.setMargins((int) (activity.density * 8), 0, 0, 0);
					// On the first row a view with no vertical rule already sits at the top of the
					// layout; on later rows ALIGN_TOP with the left neighbour keeps the tag in its
					// row instead of at the layout's top.
					if (firstRow == 0) {
						params.addRule(RelativeLayout.ALIGN_TOP, index);
					}
				} else {
					// 换行
					params.addRule(RelativeLayout.BELOW, rowStartId);
					// A wrapped tag goes below the first tag of the previous row, and through
					// rowStartId it becomes the anchor for the next wrap.
					params.setMargins(0, (int) (activity.density * 2), 0, 0);
					rowStartId = index + 1;
					firstRow = 0;
				}
				layout.addView(tagView, params);
				rowWidth = tagWidth;
			} else {
				// The first tag gets no rules and sits at the top left; its own width starts the
				// row total.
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
		setContentView(R.layout.activity_me_collect);
		// 设置删除等广播接收
		IntentFilter filter = new IntentFilter();
		// Eleven actions cover list refresh, deletions, group changes, favours and collects, all
		// handled by CollectUpdateReceiver.
		filter.addAction("list_onrefresh_all");
		filter.addAction("delete_personal_dynamic");
		filter.addAction("delete_demand_info");
		filter.addAction("delete_supply_info");
		filter.addAction("filtrate_group_success");
		filter.addAction("cancel_attent_group");
		filter.addAction("attent_group");
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		// Registered once here and unregistered in onDestroy; collectReceiver already exists
		// because field initializers run when the activity is constructed, before onCreate.
		registerReceiver(collectReceiver, filter);

		// 从本地获取用户信息
		localStore = new LocalUserStore(this);
		// Login info is read here and again in every onResume, and each request below takes its
		// first four strings from it.
		userSession = localStore.getLoginInfo();
		// 获取密度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		// Text size 14 sp in pixels, rounded, so scaledDensity 2.0 gives 28. tagMaxWidth then
		// removes 50 dp of borders and gaps from the screen width: 720 px at density 2 leaves
		// 720-32-32-28-8 = 620.
		textSizePx = (int) (14 * metrics.scaledDensity + 0.5f);
		// 设置标签最大显示宽度
		tagMaxWidth = metrics.widthPixels - (int) (16 * metrics.density) - // 左边边框
				(int) (16 * metrics.density) - // 右边边框
				(int) (14 * metrics.density) - // 收藏标识
				(int) (4 * metrics.density); // 标签间边框
		// 设置图片等下载类
		settingsStore = new DownloadQueue(this);
		// 获取缓存
		cache = new HashMap();
		// 设置更多加载条件
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		// 获取输入法调用类
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取返回Button控件
		backButton = (Button) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		// 获取标题
		findViewById(R.id.title_bar_title);
		// 搜索入口
		searchEntry = (RelativeLayout) findViewById(R.id.title_bar_search_panel);
		searchEntry.setOnClickListener(this);
		// 搜索面板
		searchPanel = (LinearLayout) findViewById(R.id.title_bar_search_text_panel);
		keywordInput = (EditText) findViewById(R.id.title_bar_search_text);
		searchButton = (Button) findViewById(R.id.title_bar_search_button);
		cancelText = (TextView) findViewById(R.id.title_bar_cancel);
		clearButton = (ImageView) findViewById(R.id.title_bar_clear);
		// 没有搜索结果
		noCollectLayout = (LinearLayout) findViewById(R.id.no_search_result_layout);
		noCollectText = (TextView) findViewById(R.id.no_search_result_text);
		noCollectText.setText("还没有收藏哦");
		// 添加监听
		searchButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The button stays enabled from the start; empty input is caught in onClick instead.
		searchButton.setBackgroundResource(R.drawable.dialog_ok_selector);
		searchButton.setEnabled(true);
		// 获取搜索结果匹配
		searchListView = (DefinedListView) findViewById(R.id.gst_search_result);
		searchItems = new ArrayList();
		searchAdapter = new MyCollectAdapter2(this);
		searchListView.setAdapterWithTime(searchAdapter);
		searchLoading = new UserSession();
		searchLoading.setLoggedIn(true);
		// 获取显示空
		emptyLayout = (LinearLayout) findViewById(R.id.gst_empty_layout);
		emptyText = (TextView) findViewById(R.id.gst_empty_text);
		emptyText.setText("还没有收藏哦");
		// 设置列表显示内容
		collectListView = (DefinedListView) findViewById(R.id.gst_listview);
		collectItems = new ArrayList();
		collectAdapter = new MyCollectAdapter(this);
		collectListView.setAdapterWithTime(collectAdapter);
		// 设置无加载更多
		collectListView.disableLoadMore();
		// 添加加载更多监听
		collectListView.setLoadMoreListener(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		// 添加刷新监听
		collectListView.setRefreshListener(this);
		collectListView.onRefreshStart();
		// 创建数据加载类
		String userId = userSession.getAccount();
		String sessionId = userSession.getEncryptPwd();
		String type = userSession.getSessionId();
		String count = userSession.getAndroidToken();
		// Repeats the onRefresh reset: the holder created above is cleared, and a fresh one set to
		// true is handed to the first task.
		loadingState.setLoggedIn(false);
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		loadCollectTask = new CollectLoadTask2(this, loadingState);
		// Seven strings: the four login values, the fixed "demoapp", offset "0" and an empty
		// keyword.
		loadCollectTask.execute(new String[] { userId, sessionId, type, count,
				"demoapp", "0", "" });
		// 设置更多加载监听
		searchListView.setLoadMoreListener(new CollectLoadMoreListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(collectReceiver);
	}

	// 监听回退按钮,点击时隐藏搜索面板
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back while the panel is open only hides the panel and consumes the key; otherwise the
		// default handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
			searching = false;
			searchPanel.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Stops DownloadQueue and drops the image receiver while the screen is not in front;
		// onResume reverses both, so registration and unregistration stay paired.
		settingsStore.setStopped(true);
		// 取消注册图片下载广播接收
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Re-reads the stored login info so requests made after returning use current values.
		userSession = localStore.getLoginInfo();
		settingsStore.setStopped(false);
		// 设置图片下载广播接收
		IntentFilter imageFilter = new IntentFilter();
		imageFilter.addAction("image_download_finish");
		registerReceiver(imageReceiver, imageFilter);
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
		// 取消掉更多加载
		loadingState.setLoggedIn(false);
		// 重置加载更多标志
		loadingState = new UserSession();
		loadingState.setLoggedIn(true);
		// Each call builds a new task with its own holder; clearing the old holder does not touch
		// the new one.
		loadCollectTask = new CollectLoadTask2(this, loadingState);
		loadCollectTask.execute(new String[] { userId, sessionId, type, count,
				"demoapp", "0", "" });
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
		// Offset is the number of items already held, as a decimal string: 20 items send "20".
		String start = "" + collectItems.size();
		// Re-arms the current holder if it was cleared; unlike onRefresh, this reuses the same
		// object.
		if (!loadingState.isLoggedIn()) {
			loadingState.setLoggedIn(true);
		}
		// The load-more task also receives the login account read through AppDao.
		refreshCollectTask = new CollectLoadTask(this, loadingState, new AppDao(this).getLoginAccount());
		refreshCollectTask.execute(new String[] { userId, sessionId, type,
				count, "demoapp", start, "" });
	}

	@Override
	public void onClick(View clickView) {
		if (clickView.getId() == R.id.title_bar_back) {
			finish();
		}
		// 标题使用模糊查询
		else if (clickView.getId() == R.id.title_bar_search_panel) {
			// 模糊查询，状态置0
			searchLoading.setLoggedIn(false);
			// 重置刷新查询
			searchLoading = new UserSession();
			// Opening the panel starts a clean search: a new holder, a new result list and
			// adapter, empty input, and both the result list and the no-result view hidden.
			searchLoading.setLoggedIn(true);
			searchItems = new ArrayList();
			searchAdapter = new MyCollectAdapter2(this);
			searchListView.setAdapterWithTime(searchAdapter);
			keywordInput.setText("");
			noCollectLayout.setVisibility(View.GONE);
			searchListView.setVisibility(View.GONE);
			searchPanel.setVisibility(View.VISIBLE);
			searching = true;
			// Focus is requested before showSoftInput so the keyboard attaches to the keyword
			// field.
			keywordInput.setFocusable(true);
			keywordInput.requestFocus();
			inputMethodManager.showSoftInput(keywordInput, 0);
			keywordInput.clearComposingText();
		}
		// 取消查询面板
		else if (clickView.getId() == R.id.title_bar_cancel) {
			// The window token comes from the currently focused view.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			searching = false;
			searchPanel.setVisibility(View.GONE);
		} else if (clickView.getId() == R.id.title_bar_clear) {
			// The clear button behaves like cancel: it hides the keyboard and panel but leaves the
			// typed text in place.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			searching = false;
			searchPanel.setVisibility(View.GONE);
		}
		// 搜索关键字
		else if (clickView.getId() == R.id.title_bar_search_button) {
			// Empty input only shows a toast; no request is sent and keyword is unchanged.
			if (keywordInput.getText().toString().equals("")) {
				Toast.makeText(this, "输入关键字搜索", Toast.LENGTH_SHORT).show();
			} else {
				// 隐藏输入面板
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// A new dialog is created for each search, replacing the previous searchDialog
				// reference.
				searchDialog = new LoadingDialog(this);
				searchDialog.setCanceledOnTouchOutside(false);
				searchDialog.setMessage("正在加载...");
				searchDialog.show();
				String userId = userSession.getAccount();
				String sessionId = userSession.getEncryptPwd();
				String type = userSession.getSessionId();
				String count = userSession.getAndroidToken();
				String keyword = keywordInput.getText().toString();
				// The local keyword is what gets sent; the field keeps the same text for later
				// use.
				this.keyword = keywordInput.getText().toString();
				// 模糊查询，状态置0
				searchLoading.setLoggedIn(false);
				// 重置刷新查询
				searchLoading = new UserSession();
				searchLoading.setLoggedIn(true);
				searchCollectTask = new CollectRefreshTask2(this,
						searchLoading);
				// Same layout as the list request, with offset "0" and the keyword in the seventh
				// slot.
				searchCollectTask.execute(new String[] { userId, sessionId,
						type, count, "demoapp", "0", keyword });
			}
		}
	}

	// 设置图片下载广播接收
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver4(this);

	/**
	 * 收藏页面更新广播接收
	 */
	private BroadcastReceiver collectReceiver = new CollectUpdateReceiver(this);
	/**
	 * Lists a search result's attachments in its row, one line each, below one another.
	 */
	final void AddBuyAttachmentFun(ArrayList files, RelativeLayout layout) {
		// Each element is shown through String.valueOf, so a null element appears as "null"; an
		// empty list adds nothing.
		for (int index = 0; index < files.size(); index++) {
			TextView fileView = new TextView(this);
			fileView.setId(index + 1);
			fileView.setText(String.valueOf(files.get(index)));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The first view has no rule and sits at the top; each later view goes below the view
			// with id index, the one added just before it.
			if (index > 0) {
				params.addRule(RelativeLayout.BELOW, index);
			}
			layout.addView(fileView, params);
		}
	}
}
