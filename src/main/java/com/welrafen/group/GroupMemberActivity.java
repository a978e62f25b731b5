/*
 * Lists the members of a group in a pull-to-refresh list and loads more of them page by page.
 * onCreate and onRefresh start a GroupMemberFirstLoadTask from member id "0". onRetry starts a
 * GroupMemberMoreLoadTask from the id of the last entry in members. Every task receives the
 * current loadState object, which is shared between these paths. Image downloads are stopped and
 * their broadcast receiver is unregistered in onPause, and both are restarted in onResume.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.model.GroupMember;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class GroupMemberActivity extends Activity implements OnClickListener, RefreshListener, RetryListener {

	//顶部左侧返回按钮
	private Button backButton = null;
	//顶部标题
	TextView titleText = null;
	//成员管理列表
	DefinedListView memberList = null;
	//群组成员表格适配器
	GroupMemberAdapter memberAdapter = null;
	//成员对象集合
	ArrayList members = null;
	//数据操作对象
	AppDao dataHelper = null;
	SessionInfo currentUser = null;
	//加载进度对话框
	LoadingDialog loadingDialog = null;
	//第一次异步加载群组相关信息
	private GroupMemberFirstLoadTask refreshTask = null;
	//异步加载更多群组相关信息
	private GroupMemberMoreLoadTask loadMoreTask = null;
	//表示当前是否处于加载状态
	private VisibilityFlag loadState = null;
	//图片下载对象
	DownloadQueue downloadWatcher = null;
	//图片地址ID与imageView形成的键值对,用于更改图片
	Map imageCache = null;
	//手机密度
	float screenDensity = 1;
	//空数据提示栏
	LinearLayout emptyLayout = null;
	//空数据文本提示
	private TextView emptyText = null;
	//与社群界面对应的社群ID
	private String groupId = null;
	//社群屏蔽设置对象
	ForbiddenInfo groupRecord = null;
	//图片加载完成事件接收器
	private BroadcastReceiver downloadReceiver = new GroupMemberImageReceiver(this);

	/**
	 * 
	 * 第一次刷新或所有更新加载
	 * 
	 */
	@Override
	public final void onRefresh() {
		//社群ID
		String activityID = groupId;
		//起始成员ID
		String memberID = "0";
		//下载状态更新
		loadState.setEnabled(false);
		//从新创建
		loadState = new VisibilityFlag();
		//更新当前下载状态
		loadState.setEnabled(true);
		//开启任务，第一次加载最新数据
		refreshTask = new GroupMemberFirstLoadTask(GroupMemberActivity.this, loadState, currentUser);
		// The old VisibilityFlag is set to false before being replaced, so a task still holding it
		// reads false from then on, while the new task gets a fresh object. Member id "0" starts
		// from the beginning of the list.
		refreshTask.execute(new String[]{activityID, memberID});
	}

	/**
	 * 
	 *  向下拉动加载更多时触发
	 * 
	 */
	@Override
	public final void onRetry() {
		//社群ID
		String activityID = groupId;
		//最后一个成员ID
		String memberID;
		// An empty list sends "0", the same start as a refresh. Otherwise the last loaded member's
		// id is sent; for example, a list ending with a member whose id is "57" sends "57".
		if (members.size() > 0) {
			GroupMember last = (GroupMember)members.get(members.size() - 1);
			memberID = last.getId();
		}
		else {
			memberID = "0";
		}
		//更新当前下载状态
		if (!loadState.isEnabled()) {
			// A flag that was turned off is switched back on rather than replaced. That means the
			// more-load task and any earlier task holding the same flag all see it as enabled.
			loadState.setEnabled(true);
		}
		//开启任务,加载其它成员数据
		loadMoreTask = new GroupMemberMoreLoadTask(GroupMemberActivity.this, loadState, currentUser);
		// The load-more task shares the current VisibilityFlag object with any refresh task started
		// since the last reload.
		loadMoreTask.execute(new String[]{activityID, memberID});
	}
	
	/**
	 * 
	 * 响应各种点击事件
	 * 
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//顶部左侧返回按钮
		case R.id.backButton : {
            finish();
            break;
		}
		}
		
	}
	
	/**
	 * 
	 * 活动创建
	 * 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		//调用父类方法
		super.onCreate(savedInstanceState);
		//设置视图
		setContentView(R.layout.group_member);
		//构造数据操作对象
		dataHelper = new AppDao(this);
		//登录用户信息
		currentUser = dataHelper.getLoginAccount();
		// This empty ForbiddenInfo is replaced a few lines later by the stored settings for this
		// user and group.
		groupRecord = new ForbiddenInfo();
		//获取屏幕密度
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
        //社群规模
        String groupScale = getIntent().getStringExtra("group_scale");
        //与界面对应的社群ID
        groupId = getIntent().getStringExtra("group_id");
        //获取屏蔽条目
        groupRecord = dataHelper.getGroupForbidSettings(currentUser.getUserId(), groupId);
        //图片下载对象
        downloadWatcher = new DownloadQueue(GroupMemberActivity.this);
        //图片地址ID与imageView形成的键值对,用于更改图片
        imageCache = new HashMap();
        //初始化下载状态
        loadState = new VisibilityFlag();
        // The flag made here is disabled and replaced again just before the first task starts
        // below, following the same steps as onRefresh.
        loadState.setEnabled(true);
        String title = getIntent().getStringExtra("topbar_middle");
        String userID = getIntent().getStringExtra("other_id");
        //获取关键控件对象
        //顶部左侧返回按钮
        backButton = (Button)findViewById(R.id.backButton);
        //顶部标题
        titleText = (TextView)findViewById(R.id.titleText);
        //成员管理列表
        memberList = (DefinedListView)findViewById(R.id.memberList);
		//注册点击事件处理器
        backButton.setOnClickListener(this);
        titleText.setText("社群成员");
        //空数据提示栏
        emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
        //空数据文本提示
        emptyText = (TextView)findViewById(R.id.emptyText);
        emptyText.setText("还没有社群成员哦");
        //创建成员集合
        members = new ArrayList();
        //创建列表适配器
        memberAdapter = new GroupMemberAdapter(GroupMemberActivity.this);
        //设置列表适配器
        memberList.setAdapterWithTime(memberAdapter);
        memberList.disableLoadMore();
        //设置刷新监听器
        memberList.setRefreshListener(this);
        //创建对话框
        loadingDialog = new LoadingDialog(this);
        // Touching outside does not dismiss the dialog, so it stays up until it is closed in code.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载...");
        //显示加载进度条
  	    loadingDialog.show();
        //设置翻页监听器
        memberList.setLoadMoreListener(this);
        // The list is put into its refreshing state, and the first load below repeats onRefresh's
        // steps inline instead of calling it.
        memberList.onRefreshStart();
        //社群ID
        String activityID = groupId;
        //起始成员ID
        String memberID = "0";
        //更新当前下载状态
        loadState.setEnabled(false);
        //从新创建
        loadState = new VisibilityFlag();
        loadState.setEnabled(true);
        //开启任务，第一次加载最新数据
        refreshTask = new GroupMemberFirstLoadTask(GroupMemberActivity.this, loadState, currentUser);
        refreshTask.execute(new String[]{activityID, memberID});
	}
	
	/**
	 * 
	 * 界面暂停
	 * 
	 */
	protected void onPause() {
		// Unregistering here pairs with registering in onResume. The receiver is registered only
		// while the screen is resumed, so download-finished broadcasts sent while it is paused are
		// not received.
		super.onPause();
		MobclickAgent.onPause(GroupMemberActivity.this);
		//停止图片下载观察者
		downloadWatcher.setStopped(true);
		//注销图片下载广播接收器
		unregisterReceiver(downloadReceiver);
	}
	
	/**
	 * 
	 * 界面重新显示
	 * 
	 */
	protected void onResume() {
		// The login account is read again on every resume, so tasks started after this use the
		// account currently stored.
		super.onResume();
		MobclickAgent.onResume(GroupMemberActivity.this);
		//重新获取当前登录用户信息
		currentUser = dataHelper.getLoginAccount();
		//重启图片下载观察者
		downloadWatcher.setStopped(false);
		//注册图片下载广播接收器
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with the action "image_download_finish" reach the receiver.
		filter.addAction("image_download_finish");
		registerReceiver(downloadReceiver, filter);
	}
	
}
