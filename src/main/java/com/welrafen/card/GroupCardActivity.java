/*
 * Shows a community group's card screen. onCreate binds the layout's views into fields and works
 * out avatar size and spacing in pixels from the screen density. It then titles the page with the
 * group name from the intent and starts a GroupCardTask with the group id, passing it this
 * activity. Fields without the private modifier can be reached by other classes in this package.
 * onClick acts only on back and join, and the join path needs groupInfo to be set first.
 */
package com.welrafen.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.activity.ActivityRegMemberActivity;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.data.AppDao;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * <p>
 * Description: 社群名片
 * </p>
 */
public class GroupCardActivity extends Activity implements View.OnClickListener {

	/** 返回按钮 */
	private Button backButton = null;

	/** 群名称 */
	private TextView titleView = null;

	/********************************************** 群名称部分 ****************************************************/
	/** 群名称布局 */
	RelativeLayout groupCardLayout = null;

	/** 群名称 */
	TextView groupNameView = null;

	/********************************************** 群简介部分 ****************************************************/
	/** 群简介布局 */
	RelativeLayout groupLayout = null;

	/** 群人数 */
	TextView groupCountView = null;

	/** 群公告布局 */
	LinearLayout noticeLayout = null;

	/** 群公告 */
	TextView noticeView = null;

	/** 群介绍 */
	TextView descriptionView = null;

	/** 群介绍布局 */
	LinearLayout descriptionLayout = null;

	/** 群成员 */
	TextView memberPreviewView = null;

	/** 群成员布局 */
	LinearLayout memberPreviewLayout = null;

	/********************************************** 群主部分 ****************************************************/
	/** 群主布局 */
	RelativeLayout avatarLayout = null;

	/** 群主 */
	TextView avatarView = null;

	/** 可点击的群主部分 */
	RelativeLayout ownerLayout = null;

	/** 群主头像部分 */
	FrameLayout avatarContainer = null;

	/** 群成员列表 */
	UnscrollableGridView memberGrid = null;

	/** 标签部分 */
	LinearLayout tagLayout = null;

	/********************************************** 二维码 ****************************************************/
	/** 二维码布局 */
	RelativeLayout qrLayout = null;

	/** 二维码提示标题 */
	TextView qrView = null;

	/********************************************** 我的名片部分 ****************************************************/
	/** 我的名片布局 */
	RelativeLayout nameLayout = null;

	/** 我的名片标题 */
	TextView nameView = null;

	/** 手机号码布局 */
	RelativeLayout phoneLayout = null;

	/** 手机号码 */
	TextView phoneView = null;

	/********************************************** 备注部分 ****************************************************/
	/** 备注布局 */
	RelativeLayout remarkLayout = null;

	/** 备注 */
	TextView remarkView = null;

	/********************************************** 操作部分 ****************************************************/
	/** 加入社群布局 */
	RelativeLayout joinLayout = null;

	/** 加入社群 */
	TextView joinView = null;

	/** 群设置布局 */
	RelativeLayout settingLayout = null;

	/** 群设置 */
	TextView settingView = null;

	/** 消息免打扰布局 */
	LinearLayout muteLayout = null;

	/** 消息免打扰复选框 */
	CheckBox muteCheckBox = null;

	/********************************************** 其它数据 ****************************************************/
	/** 数据访问接口 */
	AppDao api = null;

	/** 登录会话信息 */
	SessionInfo session = null;

	/** 头像直径 */
	int avatarSizePx = 0;

	/** 头像之间的间距 */
	int avatarPaddingPx = 0;

	/** 群成员列表 */
	ArrayList memberList = null;

	/** 头像适配器 */
	CardPreviewAdapter memberAdapter = null;

	/** 群ID */
	private String groupId = null;

	/** 群名称 */
	private String groupName = null;

	/** 群信息 */
	GroupInfo groupInfo = null;

	/** 名片加载任务 */
	private GroupCardTask loadTask = null;

	/** 点击事件监听 */
	@Override
	public void onClick(View v) {

		// Only back_button and join_group have cases here. Taps on the other views registered in
		// onCreate reach default and do nothing.
		switch (v.getId()) {

		case R.id.back_button:
			finish();
			break;

		case R.id.join_group:
			// While groupInfo is still null, a join tap does nothing.
			if (groupInfo == null) {
				break;
			}
			// Only an exact "Y" opens registration. A null or any other join state shows the
			// group's join message as a toast.
			if (groupInfo.getJoinState() == null
					|| !groupInfo.getJoinState().equals("Y")) {

				Toast.makeText(this, groupInfo.getJoinMessage(),
						Toast.LENGTH_SHORT).show();

			} else {

				// 进入报名成员界面
				Intent intent = new Intent();
				// The next screen gets the id from groupInfo, not the groupId extra this screen
				// was opened with.
				intent.putExtra("group_id", groupInfo.getGroupId());
				intent.setClass(this, ActivityRegMemberActivity.class);
				this.startActivity(intent);
			}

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
		// Every findViewById below reads from this layout. An id missing from it gives null, and
		// the setOnClickListener calls would then throw.
		this.setContentView(R.layout.activity_group_card);

		// 获取登录会话
		api = new AppDao(this);
		// The session is read here because it is passed to GroupCardTask at the end of onCreate.
		session = api.getLoginAccount();

		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.page_txtview_title);

		groupCardLayout = (RelativeLayout) findViewById(R.id.group_card_layout);
		findViewById(R.id.cardp_LinearLayout_divide5);
		groupNameView = (TextView) findViewById(R.id.cardp_textView_name);

		groupLayout = (RelativeLayout) findViewById(R.id.item3);
		groupCountView = (TextView) findViewById(R.id.itemp3_txtview_group);
		noticeLayout = (LinearLayout) findViewById(R.id.announcement_info);
		noticeView = (TextView) findViewById(R.id.group_notice);
		descriptionView = (TextView) findViewById(R.id.group_description);
		descriptionLayout = (LinearLayout) findViewById(R.id.group_description_layout);
		memberPreviewView = (TextView) findViewById(R.id.group_member_preview);
		memberPreviewLayout = (LinearLayout) findViewById(R.id.group_member_layout);

		avatarLayout = (RelativeLayout) findViewById(R.id.itemp2);
		avatarView = (TextView) findViewById(R.id.itemp2_txtview_the_owner);
		// This layout has the join_group id, so its taps reach the join case in onClick.
		ownerLayout = (RelativeLayout) findViewById(R.id.join_group);
		avatarContainer = (FrameLayout) findViewById(R.id.cardp_framelayout_photo);

		tagLayout = (LinearLayout) findViewById(R.id.person_tag);
		qrLayout = (RelativeLayout) findViewById(R.id.person_card_layout);
		qrView = (TextView) findViewById(R.id.public_person_card);
		nameLayout = (RelativeLayout) findViewById(R.id.itemp4);
		nameView = (TextView) findViewById(R.id.textview1);
		phoneLayout = (RelativeLayout) findViewById(R.id.itemp6);
		phoneView = (TextView) findViewById(R.id.itemp4_txtview_group);
		remarkLayout = (RelativeLayout) findViewById(R.id.item4);
		remarkView = (TextView) findViewById(R.id.itemp4_txtview_remark_name);
		joinLayout = (RelativeLayout) findViewById(R.id.itemp8);
		joinView = (TextView) findViewById(R.id.itemp8_txtview_add_person);
		settingLayout = (RelativeLayout) findViewById(R.id.itemp9);
		settingView = (TextView) findViewById(R.id.comm_txtview_title);
		muteLayout = (LinearLayout) findViewById(R.id.itemp10);
		muteCheckBox = (CheckBox) findViewById(R.id.itemp10_checkbox);

		// 设置点击事件监听
		backButton.setOnClickListener(this);
		ownerLayout.setOnClickListener(this);
		descriptionView.setOnClickListener(this);
		memberPreviewView.setOnClickListener(this);
		joinView.setOnClickListener(this);
		settingView.setOnClickListener(this);

		// 按屏幕密度计算头像尺寸和间距
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The int cast truncates. Density 2.0 gives 72 px and 8 px, density 1.5 gives 54 px and 6
		// px, and density 0.75 gives 27 px and 3 px.
		avatarSizePx = (int) (metrics.density * 36.0F);
		avatarPaddingPx = (int) (metrics.density * 4.0F);

		groupId = getIntent().getStringExtra("group_id");
		groupName = getIntent().getStringExtra("group_name");
		// The title is set from the intent before any data loads. A missing "group_name" extra
		// gives null here, and TextView shows that as an empty title.
		titleView.setText(groupName);

		// Each onCreate starts a fresh task, since an AsyncTask runs only once. The one-element
		// array carries the group id, which is null if the intent lacked "group_id".
		loadTask = new GroupCardTask(this, this, session);
		loadTask.execute(new String[] { groupId });

	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// MobclickAgent page statistics come in pairs: this onPause call matches the onResume call
		// below.
		super.onPause();

		/** 页面统计 */
		MobclickAgent.onPause(this);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Keep this call paired with the one in onPause.
		super.onResume();

		/** 页面统计 */
		MobclickAgent.onResume(this);
	}

}
