/*
 * Shows the signed-in user's event list in a pull-to-refresh list with a loading dialog. onCreate
 * and onRefresh both start a MyEventRefreshTask from offset "0", while onRetry, registered as the
 * list's load-more listener, starts a MyEventLoadMoreTask from the current item count. The
 * loadingFlag object is shared with whichever task is started, and a new one replaces it on each
 * refresh. Image download updates arrive through a broadcast receiver that is registered only
 * between onResume and onPause, the same window in which the download queue runs.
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

/**
 * 我的活动
 */
@SuppressLint("InflateParams")
public class MyEventActivity extends Activity implements View.OnClickListener, RetryListener, RefreshListener {

	// 返回按钮
	private Button backButton = null;

	// 我的活动内容列表
	DefinedListView listView = null;
	// ListView的Adapter
	EventListAdapter listAdapter = null;
	// 活动列表
	ArrayList items = null;

	// 用户数据帮助类
	LocalUserStore sessionHelper = null;
	// 用户信息
	UserInfo sessionInfo = null;

	// 加载对话框
	LoadingDialog loadingDialog = null;

	// 刷新我的活动的异步任务
	private MyEventRefreshTask loadTask = null;
	// 加载更多我的活动的异步任务
	private MyEventLoadMoreTask moreTask = null;
	// 加载任务的状态标志
	private UserSession loadingFlag = null;

	// 下载队列
	DownloadQueue imageManager = null;

	// 缓存
	Map<String, SoftReference<Bitmap>> cache = null;

	// 屏幕密度
	float density = 1.0f;

	// 无内容显示布局
	LinearLayout emptyLayout = null;
	// 无内容显示文字
	private TextView emptyText = null;

	@Override
	public final void onRefresh() {
		// The four request values are read from the stored login info in this fixed order and
		// become the first four task parameters; onRetry and onCreate build their arrays in the
		// same order.
		String token = sessionInfo.getAccount();
		String userId = sessionInfo.getEncryptPwd();
		String actionType = sessionInfo.getSessionId();
		String currentUserId = sessionInfo.getAndroidToken();
		// 标识Activity类型
		String activityType = "welrafen";
		// 最后编号
		String lastId = "0";

		// The old flag object is switched off before being replaced, so a task started earlier,
		// which holds that object, sees false from now on, while the new task gets its own flag
		// set to true.
		loadingFlag.setLoggedIn(false);
		// 初始化新的加载状态
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);

		// 重新加载活动列表
		loadTask = new MyEventRefreshTask(this, loadingFlag);
		loadTask.execute(new String[] { token, userId, actionType, currentUserId, activityType, lastId });
	}

	@Override
	public final void onRetry() {
		String token = sessionInfo.getAccount();
		String userId = sessionInfo.getEncryptPwd();
		String actionType = sessionInfo.getSessionId();
		String currentUserId = sessionInfo.getAndroidToken();
		// 已加载的数量
		String lastId = "" + items.size();
		// Load-more reuses the current flag instead of replacing it, so it runs under the same
		// flag as the latest refresh, and a flag left false is switched back on first; lastId is
		// the count of items already held, e.g. 20 items give "20".
		if (loadingFlag.isLoggedIn() == false) {
			loadingFlag.setLoggedIn(true);
		}

		// 加载更多活动
		moreTask = new MyEventLoadMoreTask(this, loadingFlag);
		moreTask.execute(new String[] { token, userId, actionType, currentUserId, "welrafen", lastId });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.to_previous_act_btn) {
			// 关闭当前页面
			MyEventActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_event);

		// 初始化用户数据帮助类
		sessionHelper = new LocalUserStore(this);
		// 获取用户信息
		sessionInfo = sessionHelper.getLoginInfo();

		// 初始化加载状态
		loadingFlag = new UserSession();
		// This first flag is switched off and replaced again further down in this method, before
		// any task receives it.
		loadingFlag.setLoggedIn(true);

		// 屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口密度
		density = dm.density;

		// 初始化下载队列
		imageManager = new DownloadQueue(this);
		// 初始化缓存
		cache = new HashMap();

		// 返回按钮
		backButton = (Button) findViewById(R.id.to_previous_act_btn);
		// 我的活动内容列表
		listView = (DefinedListView) findViewById(R.id.content_list);

		// 注册返回按钮的响应方法
		backButton.setOnClickListener(this);

		// 初始化无内容显示布局
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyText = (TextView) findViewById(R.id.empty_text);

		// 设置我的活动暂无内容显示文字
		emptyText.setText("还没有参加任何活动哦");

		// 初始化活动列表
		items = new ArrayList();

		// 初始化活动ListView的Adapter
		listAdapter = new EventListAdapter(this);
		// 设置活动ListView的Adapter
		listView.setAdapterWithTime(listAdapter);

		// 禁止加载更多
		listView.disableLoadMore();

		// 设置加载更多监听器
		listView.setLoadMoreListener(this);

		// 初始化加载对话框
		loadingDialog = new LoadingDialog(this);

		// 将加载对话框设为不可通过触摸外部区域取消
		loadingDialog.setCanceledOnTouchOutside(false);

		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();

		// 设置刷新监听器
		listView.setRefreshListener(this);

		// 开始刷新活动列表
		listView.onRefreshStart();

		// The initial load is built exactly like onRefresh: same four login values, the same type
		// string, offset "0" and a fresh flag.
		String token = sessionInfo.getAccount();
		String userId = sessionInfo.getEncryptPwd();
		String actionType = sessionInfo.getSessionId();
		String currentUserId = sessionInfo.getAndroidToken();
		// 标识Activity类型
		String activityType = "welrafen";
		// 最后编号
		String lastId = "0";

		loadingFlag.setLoggedIn(false);
		// 初始化新的加载状态
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);

		// 初始化活动刷新异步任务
		loadTask = new MyEventRefreshTask(this, loadingFlag);
		// 开始活动刷新异步任务
		loadTask.execute(new String[] { token, userId, actionType, currentUserId, activityType, lastId });
	}

	/**
	 * Stops the download queue and unregisters downloadReceiver; this must stay paired with the
	 * registration in onResume, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// 停止图片下载队列
		imageManager.setStopped(true);
		// 取消图片下载完成监听器
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * Restarts the download queue and registers downloadReceiver for the "image_download_finish"
	 * action, so image updates are received only while the screen is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// 开启图片下载队列
		imageManager.setStopped(false);
		// 注册图片下载完成监听器
		IntentFilter im = new IntentFilter();
		// 设置下载完成事件的标识
		im.addAction("image_download_finish");
		// 注册下载完成事件的广播接收者
		registerReceiver(downloadReceiver, im);
	}

	/**
	 * 图片下载完成时接收广播
	 */
	private BroadcastReceiver downloadReceiver = new ImageDownloadReceiver5(this);

}
