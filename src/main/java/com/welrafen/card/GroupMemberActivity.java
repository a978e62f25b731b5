/*
 * Lists a group's members in a list that supports pull-to-refresh and load-more. onCreate
 * registers an image-download broadcast receiver, loads the session and binds an adapter to the
 * members list. It then shows a loading dialog and starts GroupMemberListTask from cursor "0".
 * onRefresh repeats that first load, and onRetry loads the next page with GroupMemberPageTask,
 * using the last member's id and a new VisibilityFlag. onDestroy stops the download queue and
 * unregisters the receiver.
 */
package com.welrafen.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.util.DownloadQueue;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * <p>
 * Description: 群成员列表
 * </p>
 */
@SuppressLint("InflateParams")
public class GroupMemberActivity extends Activity implements View.OnClickListener,
		RefreshListener, RetryListener {

	/** 返回按钮 */
	private Button backButton = null;

	/** 群名称 */
	TextView titleView = null;

	/********************************************** 列表主要布局 ****************************************************/
	/** 列表视图 */
	DefinedListView memberListView = null;

	/** 空数据布局 */
	LinearLayout emptyLayout = null;

	/** 空数据提示 */
	private TextView emptyView = null;

	/********************************************** 其它数据 ****************************************************/
	/** 数据访问接口 */
	AppDao api = null;

	/** 登录会话信息 */
	SessionInfo session = null;

	/** 群成员列表 */
	ArrayList members = null;

	/** 群成员适配器 */
	GroupCardAdapter2 memberAdapter = null;

	/** 群ID */
	private String groupId = null;

	/** 禁言信息 */
	ForbiddenInfo dataLoader = null;

	/** 缓存管理 */
	DownloadQueue cacheManager = null;

	/** 标识是否刷新标记位 */
	VisibilityFlag refreshState = null;

	/** 加载对话框 */
	LoadingDialog loadingDialog = null;

	/** 群成员列表加载任务 */
	private GroupMemberListTask membersTask = null;

	/** 群成员列表分页任务 */
	private GroupMemberPageTask moreMembersTask = null;

	/** 图片下载完成广播接收器 */
	private BroadcastReceiver imageDownloadReceiver = new GroupMemberImageReceiver(
			this);

	/** 刷新数据，下拉 */
	@Override
	public final void onRefresh() {

		// A new task each time, because an AsyncTask runs only once. The cursor "0" asks for the
		// first page again.
		membersTask = new GroupMemberListTask(this, this, session);
		membersTask.execute(new String[] { groupId, "0" });
	}

	/** 刷新数据，上拉 */
	@Override
	public final void onRetry() {

		// The flag held by the previous page task is set enabled before it is replaced. Only the
		// new task gets the disabled flag.
		refreshState.setEnabled(true);

		refreshState = new VisibilityFlag();
		refreshState.setEnabled(false);

		String messageId = "";
		// The cursor is the id of the last member in the list, for example "57" when the last row
		// has id 57, or "0" when the list is empty.
		if (members.size() > 0) {
			messageId = ((GroupMember) members.get(members.size() - 1))
					.getMemberId();
		} else {
			messageId = "0";
		}

		moreMembersTask = new GroupMemberPageTask(this, this, session,
				refreshState);
		moreMembersTask.execute(new String[] { groupId, messageId });
	}

	/** 点击事件监听 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_community_group);

		// 图片下载完成后，发送广播给UI界面，加载图片显示
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		// Registered before any task starts. The unregisterReceiver call in onDestroy relies on
		// this call having run, since unregistering a receiver that was never registered throws.
		registerReceiver(imageDownloadReceiver, filter);

		// 获取登录会话
		api = new AppDao(this);
		session = api.getLoginAccount();
		groupId = getIntent().getStringExtra("group_id");

		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.page_txtview_title);
		memberListView = (DefinedListView) findViewById(R.id.listview);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_content);
		emptyView = (TextView) findViewById(R.id.default_empty_tv);

		// 设置点击事件监听
		backButton.setOnClickListener(this);
		emptyView.setText("还没有社群成员哦");

		// 加载群成员列表数据
		members = new ArrayList();
		// The adapter holds this same list object, so the last-member lookup in onRetry sees every
		// entry added to it.
		memberAdapter = new GroupCardAdapter2(this, members);
		// The adapter is given the current user's id, so the session must be loaded before this
		// line.
		memberAdapter.setCurrentUserId(session.getUserId());
		memberListView.setAdapter(memberAdapter);

		cacheManager = new DownloadQueue(this);

		// 设置刷新标记位，图片缓存管理
		refreshState = new VisibilityFlag();
		// The first flag starts enabled, and onRetry later swaps in new ones.
		refreshState.setEnabled(true);

		// 设置刷新监听
		memberListView.enableRefresh();
		memberListView.setRefreshListener(this);

		// 加载数据
		loadingDialog = new LoadingDialog(GroupMemberActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(getResources().getString(
				R.string.loading_new_data));
		// The dialog is shown before the first load is started.
		loadingDialog.show();
		memberListView.setLoadMoreListener(this);
		memberListView.enableLoadMore();

		// 加载群成员信息列表
		membersTask = new GroupMemberListTask(this, this, session);
		membersTask.execute(new String[] { groupId, "0" });
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the download queue and then removes the receiver registered in onCreate.
		cacheManager.setStopped(true);
		unregisterReceiver(imageDownloadReceiver);
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		/** 页面统计 */
		MobclickAgent.onPause(this);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		/** 页面统计 */
		MobclickAgent.onResume(this);
	}
}
