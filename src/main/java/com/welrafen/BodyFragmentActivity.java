/*
 * Runs the app's main screen: a bottom bar with three tabs (group, connect, me) swaps fragments in
 * one container, a header panel holds menu, search and publish buttons, and a locked left drawer
 * lists the user's groups. onCreate loads the logged-in account and its saved group state from
 * AppDao, builds the views, adds the group fragment and registers a broadcast receiver. onResume
 * and every tab change start a background refresh whose kind depends on the account's push
 * setting. The current group's id, name, logo, counts and four Y/N forbid flags live in fields
 * shared by drawer clicks, fragment callbacks and tab switching, and the publish button's
 * visibility follows the dynamic-post flag.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushService;
import com.welrafen.adapter.GroupClickListener;
import com.welrafen.adapter.GroupListAdapter;
import com.welrafen.api.GroupStateTask;
import com.welrafen.api.LoginStateTask;
import com.welrafen.connect.ConnectFragment;
import com.welrafen.data.AppDao;
import com.welrafen.group.GroupCallback;
import com.welrafen.group.GroupEventListener;
import com.welrafen.group.GroupFragment;
import com.welrafen.home.PublishPersonalDynamicActivity;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.me.MeFragment;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.PagedResult;
import com.welrafen.wxshare.WeChatShareHelper;

import java.util.ArrayList;

/**
 * 程序的主页面
 *
 */
public class BodyFragmentActivity extends FragmentActivity implements
		DrawerListener, OnClickListener, OnCheckedChangeListener,
		GroupClickListener, GroupEventListener, GroupCallback {

	/**
	 * 群组相关控件
	 */
	RelativeLayout groupPanel = null;
	/**
	 * Title inside the group panel; onStatusChanged fills it and showGroupPanel/hideGroupPanel
	 * clear it.
	 */
	TextView titleText = null;

	/**
	 * 标题栏 菜单、搜索、编辑相关控件
	 */
	Button menuButton = null;
	/**
	 * Divider beside the publish button, kept in step with it: GONE when publish is GONE,
	 * INVISIBLE (still taking space) when publish is shown.
	 */
	View footerView = null;
	Button searchButton = null;
	Button publishButton = null;

	/**
	 * 底部导航相关控件
	 */
	private RadioGroup tabGroup = null;
	private RadioButton groupTabButton = null;
	private TextView groupTabText = null;
	private TextView connectTabText = null;
	private TextView meTabText = null;
	/**
	 * Unread badge and dot follow MyPushMessageReceiver.sendStatus; opening the drawer hides both.
	 */
	TextView unreadBadge = null;
	TextView unreadBadgeDot = null;
	TextView notifyBadge = null;
	TextView dynamicBadge = null;

	/**
	 * 滑动菜单相关控件
	 */
	private DrawerLayout drawerLayout = null;
	private LinearLayout drawerContent = null;
	private TextView drawerCloseText = null;
	private ListView drawerList = null;
	private View drawerMask = null;
	
	/** 用户管理器 */
	AppDao userManager = null;
	/** 当前登录用户 */
	SessionInfo currentUser = null;

	/**
	 * 群组相关数据
	 */
	ArrayList groupList = null;
	/**
	 * Adapter over groupList in the drawer; redrawn after the notifyGroup* callbacks change an
	 * entry.
	 */
	GroupListAdapter groupAdapter = null;
	/** 是否属于任何一个群组 */
	boolean hasJoinedAnyGroup = false;
	/** 群组ID */
	String groupId = null;
	/** 群组名称 */
	String groupName = null;
	/** 群组logo */
	String groupLogo = null;
	/**
	 * Filled from PagedResult.getPage() and getPageSize() respectively, see applyGroupInfo.
	 */
	int groupMemberCount = 0;
	int groupPostCount = 0;
	/** 禁止登录账户发表活动评论标识，Y-禁止，N-允许 */
	String forbiddenActivityComment = null;
	/** 禁止登录账户发表动态评论标识，Y-禁止，N-允许 */
	String forbiddenDynamicComment = null;
	/** 禁止登录账户发表动态标识，Y-禁止，N-允许 */
	String forbiddenDynamicPost = null;
	/** 禁止登录账户更改名片信息标识 */
	String forbiddenUserCard = null;

	/**
	 * 底部导航条Tab项
	 */
	GroupFragment groupFragment = null;
	private ConnectFragment connectFragment = null;
	private MeFragment meFragment = null;
	/**
	 * Written to and read back from the saved state under "tabs_selected"; starts at -1.
	 */
	private int selectedTab = -1;

	/**
	 * 底部导航条Tab图标
	 */
	private Drawable groupTabIconOn = null;
	private Drawable connectTabIconOn = null;
	private Drawable meTabIconOn = null;
	private Drawable groupTabIconOff = null;
	private Drawable connectTabIconOff = null;
	private Drawable meTabIconOff = null;

	/** 微信分享 */
	private WeChatShareHelper startupHelper = null;
	/** 搜索标签（其他搜索） */
	private ArrayList searchLabels = null;
	/** 是否开启推送，Y-开启 */
	private String pushStatus = null;

	/** 未开启推送时的任务刷新标识 */
	private VisibilityFlag groupsRequest = null;
	/** 未开启推送时的任务 */
	private LoginStateTask groupsLoadTask = null;
	/** 开启推送时的任务刷新标识 */
	private VisibilityFlag pushRequest = null;
	/** 开启推送时的任务 */
	private GroupStateTask pushLoadTask = null;
	/** 打开菜单时的任务刷新标识 */
	VisibilityFlag notifyRequest = null;
	/** 打开菜单时的任务 */
	GroupListTask notifyLoadTask = null;

	/** 系统广播接收器 */
	private BroadcastReceiver statusReceiver = new LoginStateReceiver(this);

	// 根据推送状态刷新未读提醒
	void refreshUnreadBadges() {
		// Both unread views are shown only for an exact "Y"; null or any other value hides them.
		if (MyPushMessageReceiver.sendStatus != null
				&& MyPushMessageReceiver.sendStatus.equals("Y")) {
			this.unreadBadge.setVisibility(View.VISIBLE);
			this.unreadBadgeDot.setVisibility(View.VISIBLE);
		} else {
			this.unreadBadgeDot.setVisibility(View.INVISIBLE);
			this.unreadBadge.setVisibility(View.INVISIBLE);
		}

		// Connect badge shows when any single count is positive or the set/delete counts sum above
		// zero, e.g. tagSetCount 2 with tagDelCount -2 sums to 0 and adds nothing.
		if (MyPushMessageReceiver.tagCount <= 0
				&& MyPushMessageReceiver.tagListCount <= 0
				&& MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount <= 0) {
			this.notifyBadge.setVisibility(View.GONE);
		} else {
			this.notifyBadge.setVisibility(View.VISIBLE);
		}

		// && binds tighter than ||, so this reads (meNewFlag is "Y") or meDynamicCount > 0.
		if (MyPushMessageReceiver.meNewFlag != null
				&& MyPushMessageReceiver.meNewFlag.equals("Y")
				|| MyPushMessageReceiver.meDynamicCount > 0) {
			this.dynamicBadge.setVisibility(View.VISIBLE);
		} else if (MyPushMessageReceiver.meCommentCount > 0) {
			this.dynamicBadge.setVisibility(View.VISIBLE);
		} else if (MyPushMessageReceiver.mePraiseCount <= 0
				&& MyPushMessageReceiver.meReplyCount <= 0) {
			// Reached only when praise and reply counts are both zero or less; any positive one of
			// them falls to the final else and shows the badge, so the badge is hidden only when
			// every checked value is zero, false or not "Y".
			if (MyPushMessageReceiver.meNoticeCount > 0) {
				this.dynamicBadge.setVisibility(View.VISIBLE);
			} else if (MyPushMessageReceiver.meHasUpdate) {
				this.dynamicBadge.setVisibility(View.VISIBLE);
			} else {
				this.dynamicBadge.setVisibility(View.GONE);
			}
		} else {
			this.dynamicBadge.setVisibility(View.VISIBLE);
		}
	}

	//群组发生改变
	final void applyGroupInfo(PagedResult params) {
		// 刷新群组栏信息
		this.userManager.switchDefaultGroup(currentUser.getUserId(),params.getName(), this.groupId);
		// switchDefaultGroup runs before the fields are overwritten, so it receives the new id
		// from params and the previous this.groupId as its third argument. The fields are then
		// copied by this mapping: id from getName, name from getCode, logo from getMessage, member
		// count from getPage, post count from getPageSize, and the four forbid flags from next
		// token, previous token, cursor and session id.
		this.groupId = params.getName();
		this.groupName = params.getCode();
		this.groupLogo = params.getMessage();
		this.groupMemberCount = params.getPage();
		this.groupPostCount = params.getPageSize();
		this.forbiddenActivityComment = params.getNextToken();
		this.forbiddenDynamicComment = params.getPrevToken();
		this.forbiddenDynamicPost = params.getCursor();
		this.forbiddenUserCard = params.getSessionId();
		
		// 根据是否禁止发表动态刷新编辑按钮
		if (this.forbiddenDynamicPost != null
				&& "Y".equals(this.forbiddenDynamicPost)) {
			// Only an exact "Y" hides publishing here; null counts as allowed, unlike
			// showGroupPanel, which needs an explicit "N".
			this.publishButton.setVisibility(View.GONE);
			this.footerView.setVisibility(View.GONE);
		} else {
			this.publishButton.setVisibility(View.VISIBLE);
			this.footerView.setVisibility(View.INVISIBLE);
		}

		// 根据群组ID获取活动列表内容
		groupFragment.showGroup(groupId, groupName, groupLogo,
				groupMemberCount, groupPostCount, forbiddenActivityComment,
				forbiddenDynamicComment, forbiddenDynamicPost, forbiddenUserCard);
	}

	// 显示群组栏并恢复默认标题样式
	void showGroupPanel() {
		// Resource 0 removes the title_bg background that onStatusChanged may have set.
		this.groupPanel.setBackgroundResource(0);
		this.titleText.setText("");
		this.menuButton.setBackgroundResource(R.drawable.header_menu);
		this.searchButton.setBackgroundResource(R.drawable.header_search);
		this.publishButton.setBackgroundResource(R.drawable.header_edit);
		// Publishing is shown only for an exact "N"; null or "Y" hides the button and divider.
		if (this.forbiddenDynamicPost != null
				&& this.forbiddenDynamicPost.equals("N")) {
			this.publishButton.setVisibility(View.VISIBLE);
			this.footerView.setVisibility(View.INVISIBLE);
		} else {
			this.publishButton.setVisibility(View.GONE);
			this.footerView.setVisibility(View.GONE);
		}
		this.groupPanel.setVisibility(View.VISIBLE);
		if (this.groupFragment != null) {
			// loadGroup is called with the logo before the name, whereas showGroup in
			// applyGroupInfo gets the name first.
			this.groupFragment.loadGroup(this.groupId, this.groupLogo,
					this.groupName, this.groupMemberCount, this.groupPostCount,
					this.forbiddenActivityComment, this.forbiddenDynamicComment,
					this.forbiddenDynamicPost, this.forbiddenUserCard);
		}
	}

	// 隐藏群组栏并恢复默认标题样式
	void hideGroupPanel() {
		// Publishing is shown here whatever the forbid flags say, and the fragment is told to
		// reset its group view.
		this.groupPanel.setVisibility(View.GONE);
		this.groupPanel.setBackgroundResource(0);
		this.titleText.setText("");
		this.menuButton.setBackgroundResource(R.drawable.header_menu);
		this.searchButton.setBackgroundResource(R.drawable.header_search);
		this.publishButton.setBackgroundResource(R.drawable.header_edit);
		this.publishButton.setVisibility(View.VISIBLE);
		this.footerView.setVisibility(View.INVISIBLE);
		if (this.groupFragment != null) {
			this.groupFragment.resetGroupView();
		}
	}
	
	/*
	 * 以下为事件处理
	 */
	
	/**
	 * @see com.welrafen.adapter.GroupClickListener
	 */
	@Override
	public final void onGroupClicked(PagedResult params) {
		// 关闭菜单
		this.drawerLayout.closeDrawer(this.drawerContent);		
		// The drawer is asked to close before the new group is applied and shown.
		applyGroupInfo(params);
	}

	/**
	 * @see com.welrafen.group.GroupEventListener
	 */
	@Override
	public final void onForbiddenChanged(String id, String forbiddenActivityComment, String forbiddenDynamicComment, String forbiddenDynamicPost, String forbiddenUserCard) {
		// 禁止标识更新
		if (id != null && id.equals(this.groupId)) {
			// 更新禁止标识
			this.forbiddenActivityComment = forbiddenActivityComment;
			// Only the current group's fields and the matching drawer entry change inside this
			// branch; the persisted forbid settings below are written for any id, even one that is
			// not current.
			this.forbiddenDynamicComment = forbiddenDynamicComment;
			this.forbiddenDynamicPost = forbiddenDynamicPost;
			this.forbiddenUserCard = forbiddenUserCard;
			// 更新群组列表中的禁止标识
			for (int i = 0; i < groupList.size(); i++) {
				if (id != null && id.equals((((PagedResult) groupList.get(i)).getName()))) {
					((PagedResult) groupList.get(i)).setNextToken(this.forbiddenActivityComment);		
					((PagedResult) groupList.get(i)).setPrevToken(this.forbiddenDynamicComment);
					((PagedResult) groupList.get(i)).setCursor(this.forbiddenDynamicPost);
					((PagedResult) groupList.get(i)).setSessionId(this.forbiddenUserCard);
					break;
				}
			}
			
			// 刷新编辑按钮
			if (this.forbiddenDynamicPost != null
					&& this.forbiddenDynamicPost.equals("Y")) {
				// Same rule as applyGroupInfo: only "Y" hides publishing.
				this.publishButton.setVisibility(View.GONE);
				this.footerView.setVisibility(View.GONE);
			} else {
				this.publishButton.setVisibility(View.VISIBLE);
				this.footerView.setVisibility(View.INVISIBLE);
			}					
		}

		// 更新群组信息
		this.userManager.updateGroupForbidSettings(currentUser.getUserId(), id,
				forbiddenActivityComment, forbiddenDynamicComment,
				forbiddenDynamicPost, forbiddenUserCard);
	}

	/**
	 * @see com.welrafen.group.GroupCallback
	 */
	@Override
	public final void onStatusChanged(boolean loggedIn, String title) {
		// A true flag gives the panel the title_bg background and the "_on" header icons; false
		// clears the background and restores the plain icons. The title text is set in both cases.
		if (loggedIn) {
			this.groupPanel.setBackgroundResource(R.drawable.title_bg);
			this.titleText.setText(title);
			this.menuButton.setBackgroundResource(R.drawable.header_menu_on);
			this.searchButton
					.setBackgroundResource(R.drawable.header_search_on);
			this.publishButton
					.setBackgroundResource(R.drawable.header_edit_on);
		} else {
			this.groupPanel.setBackgroundResource(0);
			this.titleText.setText(title);
			this.menuButton.setBackgroundResource(R.drawable.header_menu);
			this.searchButton.setBackgroundResource(R.drawable.header_search);
			this.publishButton.setBackgroundResource(R.drawable.header_edit);
		}
	}

	/**
	 * @see com.welrafen.group.GroupCallback
	 */
	@Override
	public final void notifyGroupAdded(String groupId, int postCount) {
		// Finds the first drawer entry whose id equals groupId and sets its page value, read as
		// member count by applyGroupInfo, to 0, then redraws the list; a null groupId matches
		// nothing.
		String currentId = null;
		for (int i = 0; i < groupList.size(); i++) {
			currentId = ((PagedResult) groupList.get(i)).getName();
			if (groupId != null && currentId != null
					&& groupId.equals(currentId)) {
				// 计数清零
				((PagedResult) groupList.get(i)).setPage(0);
				// 更新显示
				groupAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * @see com.welrafen.group.GroupCallback
	 */
	@Override
	public final void notifyGroupRemoved(String groupId, int postCount) {
		// Same lookup as notifyGroupAdded, but clears pageSize, the value applyGroupInfo reads as
		// post count.
		String currentId = null;
		for (int i = 0; i < groupList.size(); i++) {
			currentId = ((PagedResult) groupList.get(i)).getName();
			if (groupId != null && currentId != null
					&& groupId.equals(currentId)) {
				((PagedResult) groupList.get(i)).setPageSize(0);
				// 更新显示
				groupAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case 1:
			// For request code 1, ShowNoticeRunnable runs 300 ms later on this thread's looper.
			new Handler().postDelayed(new ShowNoticeRunnable(this), 300L);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the bottom tab group is handled.
		if (group.getId() != tabGroup.getId()) {
			return;
		}

		// Each change uses one transaction: hide the other tabs, add or show the chosen one, then
		// commit once below.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		switch (checkedId) {
		// 群组
		case R.id.tabs_group:
			// 刷新Tab底部文字与图标
			groupTabText.setCompoundDrawables(null, groupTabIconOn, null, null);
			groupTabText.setTextColor(getResources().getColor(
					R.color.bottom_text_off));
			connectTabText.setCompoundDrawables(null, connectTabIconOff, null,
					null);
			connectTabText.setTextColor(getResources().getColor(
					R.color.bottom_text));
			meTabText.setCompoundDrawables(null, meTabIconOff, null, null);
			meTabText.setTextColor(getResources().getColor(R.color.bottom_text));

			// 隐藏其他Tab页面
			if (connectFragment != null) {
				transaction.hide(connectFragment);
			}
			if (meFragment != null) {
				transaction.hide(meFragment);
			}

			// 显示群组栏（群组相关界面只有在加入群组存在时才显示）
			if (this.hasJoinedAnyGroup)
				groupPanel.setVisibility(View.VISIBLE);
			else
				groupPanel.setVisibility(View.GONE);

			// Looks the fragment up by tag; if it is absent it is rebuilt with the same argument
			// keys as in onCreate, so it starts from the current group fields.
			groupFragment = (GroupFragment) manager
					.findFragmentByTag("group");
			if (groupFragment == null) {
				// 创建群组Fragment
				Bundle params = new Bundle();
				params.putBoolean("hasJoinedAnyGroup",
						this.hasJoinedAnyGroup);
				params.putString("group_id", this.groupId);
				params.putString("group_name", this.groupName);
				params.putString("group_logo", this.groupLogo);
				params.putString("forbidden_activity_comment",
						this.forbiddenActivityComment);
				params.putString("forbidden_dynamic_comment",
						this.forbiddenDynamicComment);
				params.putString("forbidden_dynamic_post",
						this.forbiddenDynamicPost);
				params.putString("forbidden_user_card",
						this.forbiddenUserCard);

				groupFragment = new GroupFragment();
				groupFragment.setArguments(params);
				groupFragment.setGroupListener(this);
				groupFragment.setActivityListener(this);
				transaction.add(R.id.content_fragment, groupFragment,
						"group");
			} else {
				transaction.show(groupFragment);
			}
			break;

		case R.id.tabs_connect:
			// 刷新Tab底部文字与图标
			groupTabText.setCompoundDrawables(null, groupTabIconOff, null, null);
			groupTabText.setTextColor(getResources().getColor(
					R.color.bottom_text));
			connectTabText.setCompoundDrawables(null, connectTabIconOn, null,
					null);
			connectTabText.setTextColor(getResources().getColor(
					R.color.bottom_text_off));
			meTabText.setCompoundDrawables(null, meTabIconOff, null, null);
			meTabText.setTextColor(getResources().getColor(R.color.bottom_text));

			// 隐藏其他Tab页面
			if (groupFragment != null) {
				transaction.hide(groupFragment);
			}
			if (meFragment != null) {
				transaction.hide(meFragment);
			}

			connectFragment = (ConnectFragment) manager
					.findFragmentByTag("connect");
			if (connectFragment == null) {
				connectFragment = new ConnectFragment();
				transaction.add(R.id.content_fragment, connectFragment,
						"connect");
			} else {
				transaction.show(connectFragment);
			}

			// 隐藏群组栏
			groupPanel.setVisibility(View.GONE);
			break;

		// 我的
		case R.id.tabs_me:
			// 刷新Tab底部文字与图标
			groupTabText.setCompoundDrawables(null, groupTabIconOff, null, null);
			groupTabText.setTextColor(getResources().getColor(
					R.color.bottom_text));
			connectTabText.setCompoundDrawables(null, connectTabIconOff, null,
					null);
			connectTabText.setTextColor(getResources().getColor(
					R.color.bottom_text));
			meTabText.setCompoundDrawables(null, meTabIconOn, null, null);
			meTabText.setTextColor(getResources().getColor(
					R.color.bottom_text_off));

			// 隐藏其他Tab页面
			if (groupFragment != null) {
				transaction.hide(groupFragment);
			}
			if (connectFragment != null) {
				transaction.hide(connectFragment);
			}

			// 我的
			meFragment = (MeFragment) manager
					.findFragmentByTag("me");
			if (meFragment == null) {
				// 创建Fragment
				meFragment = new MeFragment();
				transaction.add(R.id.content_fragment, meFragment,
						"me");
			} else {
				transaction.show(meFragment);
				// refreshData is called only when an existing fragment is shown again, not when a
				// new one is added.
				meFragment.refreshData();
			}

			// 隐藏群组栏
			groupPanel.setVisibility(View.GONE);
			break;
		}

		// 提交事务
		transaction.commit();

		//是否需要开启推送
		if (pushStatus != null && pushStatus.equals("Y")) {
			// 注册并启动百度PUSH服务
			Intent startPush = new Intent();
			// While push is on ("Y"), both push services are started again on every tab change.
			startPush.setClass(getApplicationContext(), PushService.class);
			startService(startPush);
			// 注册并启动百度 command服务
			Intent startCommand = new Intent();
			startCommand.setClass(getApplicationContext(), CommandService.class);
			startService(startCommand);

			// A new task starts only when the flag is null or enabled. Each start swaps in a
			// disabled flag that is handed to the task, so whether a later start is allowed
			// depends on that task enabling the flag again.
			if (this.pushRequest == null || this.pushRequest.isEnabled()) {
				this.pushRequest = new VisibilityFlag();
				this.pushRequest.setEnabled(false);
				this.pushLoadTask = new GroupStateTask(getApplicationContext(), this.currentUser, this.pushRequest);
				this.pushLoadTask.execute(new String[0]);
			}
		}		
		else {
			// Without push, LoginStateTask runs under the same gating, with its own flag.
			if (this.groupsRequest == null || this.groupsRequest.isEnabled()) {
				this.groupsRequest = new VisibilityFlag();
				this.groupsRequest.setEnabled(false);
				this.groupsLoadTask = new LoginStateTask(getApplicationContext(), this.currentUser, this.groupsRequest);
				this.groupsLoadTask.execute(new String[0]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_menu:
			// 显示菜单
			this.drawerLayout.openDrawer(this.drawerContent);
			break;
			
		// The close text and the dim mask beside the drawer both close it.
		case R.id.drawer_close:
		case R.id.draw_mask:
			// 关闭菜单
			this.drawerLayout.closeDrawer(this.drawerContent);
			break;
			
		case R.id.header_edit:
			// 创建新动态			
			Intent editIntent = new Intent();
			// Opens the post composer with the diagonal transition.
			editIntent.setClass(this, PublishPersonalDynamicActivity.class);
			startActivity(editIntent);
			// 切换效果
			overridePendingTransition(R.anim.screen_diagonal_in, R.anim.screen_diagonal_out);
			break;
			
		case R.id.header_search:

			// 创建搜索
			Intent searchIntent = new Intent();
			// 添加导航跳转参数
			searchIntent.putExtra("labels_others_search", this.searchLabels);
			// Passes searchLabels, created empty in onCreate, under "labels_others_search".
			searchIntent.setClass(this, SearchActivity.class);
			startActivity(searchIntent);
			// 切换效果
			overridePendingTransition(R.anim.screen_diagonal_in, R.anim.screen_diagonal_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_body_fragment);

		/*
		 * 删除已保存的Fragment
		 */		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// After recreation the fragment manager restores the old tab fragments; they are removed
		// in the same transaction that adds the new group fragment below, so only that one is left
		// under its tag.
		if (savedInstanceState != null) {
			// support-v4 r7 has no getFragments(); the tab fragments are found by their tags.
			String[] tags = { "group", "connect", "me" };
			for (int i = 0; i < tags.length; i++) {
				Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
				if (fragment != null)
					transaction.remove(fragment);
			}

			// 获取选中的Tab项
			this.selectedTab = savedInstanceState
					.getInt("tabs_selected");
		}
			
		//获取当前登录用户
		this.userManager = new AppDao(this);
		// currentUser is dereferenced right away, in getGroupSwitchState and later calls, so a
		// logged-in account must exist.
		this.currentUser = this.userManager.getLoginAccount();
		
		//标签
		this.searchLabels = new ArrayList();
		
		//刷新状态
		this.groupsRequest = new VisibilityFlag();
		// All three flags start enabled, so the first onResume and the first drawer opening may
		// each start their task.
		this.groupsRequest.setEnabled(true);
		this.pushRequest = new VisibilityFlag();
		this.pushRequest.setEnabled(true);
		this.notifyRequest = new VisibilityFlag();
		this.notifyRequest.setEnabled(true);
		
		// 注册微信分享
		this.startupHelper = new WeChatShareHelper(this);
		this.startupHelper.registerApp();
		
		// 注册并启动百度PUSH服务
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String token = p.getString("android_token", "");
		// Push registration starts only when no token is stored under "android_token"; the default
		// "" counts as missing.
		if (token == null || token.equals("")) {
			PushManager
					.startWork(getApplicationContext(), 0,
							AppConfig.getMetaDataString(this,
									"api_key"));
		}

		// 获取版本号（int类型）
		int versionCode = -1;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 上次检查版本号
		SharedPreferences sp = getSharedPreferences("welrafen",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		int checkVersionCode = sp.getInt(
				"lastCheckVersionCode",
				0);
		// The stored version code only moves up, e.g. stored 0 on first launch and versionCode 12
		// writes 12. If the package lookup fails, versionCode stays -1 and nothing is written.
		if (checkVersionCode < versionCode) {
			editor.putInt("lastCheckVersionCode",
					versionCode);
			editor.commit();
		}
		
		/*
		 * 群组栏初始化
		 */
		this.groupPanel = (RelativeLayout) findViewById(R.id.group_panel);
		this.titleText = (TextView) findViewById(R.id.txt_group_panel_title);
		this.menuButton = (Button) findViewById(R.id.header_menu);
		this.footerView = findViewById(R.id.divider_menu);
		this.searchButton = (Button) findViewById(R.id.header_search);
		this.publishButton = (Button) findViewById(R.id.header_edit);

		/*
		 * 底部状态栏初始化
		 */
		this.tabGroup = (RadioGroup) findViewById(R.id.tabs);
		this.groupTabButton = (RadioButton) findViewById(R.id.tabs_group);
		findViewById(R.id.tabs_connect);
		findViewById(R.id.tabs_me);

		this.groupTabText = (TextView) findViewById(R.id.tab_group_text);
		this.connectTabText = (TextView) findViewById(R.id.tab_connect_text);
		this.meTabText = (TextView) findViewById(R.id.tab_me_text);
		this.unreadBadge = (TextView) findViewById(R.id.tabs_unread_badge);
		this.unreadBadgeDot = (TextView) findViewById(R.id.tabs_unread_badge_dot);
		this.notifyBadge = (TextView) findViewById(R.id.tab_connect_badge);
		this.dynamicBadge = (TextView) findViewById(R.id.tab_me_badge);

		/*
		 * 滑动菜单栏初始化
		 */
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		findViewById(R.id.left_drawer_main);
		this.drawerContent = (LinearLayout) findViewById(R.id.left_drawer_content);
		this.drawerMask = findViewById(R.id.draw_mask);
		View drawerContentView = View.inflate(this, R.layout.drawer_content,
				null);
		this.drawerCloseText = (TextView) drawerContentView
				.findViewById(R.id.drawer_close);
		this.drawerList = (ListView) drawerContentView
				.findViewById(R.id.group_list_view);		
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The drawer takes the screen width minus 96 dp, e.g. 1080 px at density 3.0 gives 1080 -
		// 288 = 792 px.
		float spaceWidth = dm.density * 96;
		LinearLayout.LayoutParams drawerConteontParams = new LinearLayout.LayoutParams(
				width - Math.round(spaceWidth),
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.drawerContent.addView(drawerContentView, 0, drawerConteontParams);
		this.drawerCloseText.setOnClickListener(this);
		this.drawerMask.setOnClickListener(this);
		// With the drawer locked closed, it opens only through openDrawer from the menu button.
		this.drawerLayout
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 禁用手势拉出
		this.drawerLayout.setDrawerListener(this);

		/*
		 * 底部状态栏图标初始化
		 */
		// 群组
		this.groupTabIconOn = getResources().getDrawable(R.drawable.group_on);
		this.groupTabIconOn.setBounds(0, 0,
				groupTabIconOn.getMinimumWidth(),
				groupTabIconOn.getMinimumHeight());
		this.groupTabIconOff = getResources().getDrawable(R.drawable.group_off);
		this.groupTabIconOff.setBounds(0, 0,
				groupTabIconOff.getMinimumWidth(),
				groupTabIconOff.getMinimumHeight());
		this.connectTabIconOn = getResources().getDrawable(R.drawable.connect_on);
		this.connectTabIconOn.setBounds(0, 0,
				connectTabIconOn.getMinimumWidth(),
				connectTabIconOn.getMinimumHeight());
		this.connectTabIconOff = getResources().getDrawable(R.drawable.connect_off);
		this.connectTabIconOff.setBounds(0, 0,
				connectTabIconOff.getMinimumWidth(),
				connectTabIconOff.getMinimumHeight());
		// 我的
		this.meTabIconOn = getResources().getDrawable(R.drawable.me_on);
		this.meTabIconOn.setBounds(0, 0, meTabIconOn.getMinimumWidth(),
				meTabIconOn.getMinimumHeight());
		this.meTabIconOff = getResources().getDrawable(R.drawable.me_off);
		this.meTabIconOff.setBounds(0, 0, meTabIconOff.getMinimumWidth(),
				meTabIconOff.getMinimumHeight());

		/*
		 * 设置默认选中项
		 */
		this.groupTabButton.setChecked(true);
		this.tabGroup.setOnCheckedChangeListener(this);
		this.groupTabText.setCompoundDrawables(null, this.groupTabIconOn, null,
				null);
		this.groupTabText.setTextColor(getResources().getColor(
				R.color.bottom_text_off));

		/*
		 * 群组栏信息
		 */
		Object[] groupInfo = this.userManager.getGroupSwitchState(currentUser
				.getUserId());
		// getGroupSwitchState returns an array read by index: 0 id, 1 name, 2 logo, 3 group list,
		// 4 to 7 the four forbid flags.
		this.groupId = (String) groupInfo[0];
		this.groupName = (String) groupInfo[1];
		this.groupLogo = (String) groupInfo[2];
		// 群组
		this.groupList = (ArrayList) groupInfo[3];
		this.forbiddenActivityComment = (String) groupInfo[4];
		this.forbiddenDynamicComment = (String) groupInfo[5];
		this.forbiddenDynamicPost = (String) groupInfo[6];
		this.forbiddenUserCard = (String) groupInfo[7];
		
		this.groupAdapter = new GroupListAdapter(this, this.groupList);
		this.groupAdapter.setGroupClickListener(this);
		this.drawerList.setAdapter(this.groupAdapter);

		// 根据是否禁止发表动态刷新编辑按钮
		if ("Y".equals(this.forbiddenDynamicPost)) {
			this.publishButton.setVisibility(View.GONE);
			this.footerView.setVisibility(View.GONE);
		} else {
			this.publishButton.setVisibility(View.VISIBLE);
			this.footerView.setVisibility(View.INVISIBLE);
		}

		/*
		 * 添加监听
		 */
		this.menuButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.publishButton.setOnClickListener(this);
		
		/*
		 * 群组相关
		 */
		if (this.groupList.size() <= 0) {
			// With no groups the panel is hidden and publishing keeps the result of the "Y" check
			// above.
			this.groupPanel.setVisibility(View.GONE);
			this.hasJoinedAnyGroup = false;
		} else {
			// With groups, this check overrides the one above and needs an explicit "N" to show
			// publishing.
			this.groupPanel.setVisibility(View.VISIBLE);
			if (this.forbiddenDynamicPost != null
					&& this.forbiddenDynamicPost.equals("N")) {
				this.publishButton.setVisibility(View.VISIBLE);
				this.footerView.setVisibility(View.INVISIBLE);
			} else {
				this.publishButton.setVisibility(View.GONE);
				this.footerView.setVisibility(View.GONE);
			}
			this.hasJoinedAnyGroup = true;
		}

		/*
		 * 群组Fragment初始化
		 */
		Bundle params = new Bundle();
		// Same argument keys that onCheckedChanged uses when it rebuilds the fragment.
		params.putBoolean("hasJoinedAnyGroup",
				this.hasJoinedAnyGroup);
		params.putString("group_id", this.groupId);
		params.putString("group_name", this.groupName);
		params.putString("group_logo", this.groupLogo);
		params.putString("forbidden_activity_comment",
				this.forbiddenActivityComment);
		params.putString("forbidden_dynamic_comment",
				this.forbiddenDynamicComment);
		params.putString("forbidden_dynamic_post",
				this.forbiddenDynamicPost);
		params.putString("forbidden_user_card",
				this.forbiddenUserCard);	

		this.groupFragment = new GroupFragment();
		this.groupFragment.setArguments(params);
		this.groupFragment.setGroupListener(this);
		this.groupFragment.setActivityListener(this);
		// Added in the same transaction as the removals above.
		transaction.add(R.id.content_fragment, this.groupFragment, "group");
		transaction.commit();
		
		/*
		 * 广播接收器
		 */
		// 新建IntentFilter
		IntentFilter filter = new IntentFilter();
		// The receiver handles these five custom actions; it is registered here and unregistered
		// in onDestroy.
		filter.addAction("group");
		filter.addAction("connect");
		filter.addAction("me");
		filter.addAction("has_joined_any_group");
		filter.addAction("new_version");

		// 注册广播
		registerReceiver(statusReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// 反注册广播
		this.unregisterReceiver(this.statusReceiver);

		super.onDestroy();
	}

	@Override
	public void onDrawerClosed(View drawerView) {

	}

	@Override
	public void onDrawerOpened(View drawerView) {
		/** 恢复消息提醒为正常状态 */
		MyPushMessageReceiver.sendStatus = "N";

		unreadBadge.setVisibility(View.GONE);
		unreadBadgeDot.setVisibility(View.GONE);

		// Loads the drawer data through GroupListTask, gated by notifyRequest in the same way as
		// the other refresh tasks.
		if (this.notifyRequest == null || this.notifyRequest.isEnabled()) {
			this.notifyRequest = new VisibilityFlag();
			this.notifyRequest.setEnabled(false);
			this.notifyLoadTask = new GroupListTask(this, this, this.currentUser, this.notifyRequest);
			this.notifyLoadTask.execute(new String[0]);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open drawer; otherwise it opens the home screen without finishing
			// this activity. The key is consumed either way.
			if (this.drawerLayout.isDrawerOpen(this.drawerContent)) {
				this.drawerLayout.closeDrawer(this.drawerContent);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the Umeng analytics session for this screen; onResume starts it again.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The account and push setting are reloaded on every resume; pushStatus is also read by
		// onCheckedChanged to pick its refresh task.
		currentUser = this.userManager.getLoginAccount();
		this.pushStatus = this.userManager.getReceiveNotice(currentUser.getUserId());
		if (this.pushStatus != null && this.pushStatus.equals("Y")) {
			// 启动百度推送服务
			ImageUtils.startPushServices(getApplicationContext(), this);			
			
			// Same gating as in onCheckedChanged, so a resume and a tab change cannot both start
			// GroupStateTask while the flag stays disabled.
			if (this.pushRequest == null || this.pushRequest.isEnabled()) {
				this.pushRequest = new VisibilityFlag();
				this.pushRequest.setEnabled(false);
				this.pushLoadTask = new GroupStateTask(getApplicationContext(), this.currentUser, this.pushRequest);
				this.pushLoadTask.execute(new String[0]);
			}
		}
		else {
			if (this.groupsRequest == null || this.groupsRequest.isEnabled()) {				
				this.groupsRequest = new VisibilityFlag();
				this.groupsRequest.setEnabled(false);
				this.groupsLoadTask = new LoginStateTask(getApplicationContext(), this.currentUser, this.groupsRequest);
				this.groupsLoadTask.execute(new String[0]);
			}
		}		
	}

	// 保存数据
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onCreate when the activity is recreated.
		outState.putInt("tabs_selected", this.selectedTab);
	}
}
