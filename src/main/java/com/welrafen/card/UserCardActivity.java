/*
 * Shows another user's card page. onCreate loads the session and binds the header, description,
 * tag, region, signature, source, remark, album, fan and info-list views into fields. It then
 * titles the page with the name from the intent and starts a LoadUserCardTask with the user id,
 * passing it this activity. Only the back button gets a click listener here, and the member field
 * starts null and is not set in this class.
 */
package com.welrafen.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.customview.UnscrollableListView;
import com.welrafen.data.AppDao;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * Description: 用户名片
 * </p>
 */
public class UserCardActivity extends Activity implements View.OnClickListener {

	/** 返回按钮 */
	private Button backButton = null;

	/** 用户名 */
	TextView titleView = null;

	/********************************************** 头部部分 ****************************************************/
	/** 头部布局 */
	RelativeLayout headerLayout = null;

	/** 姓名 */
	TextView nameView = null;

	/** 性别 */
	TextView genderView = null;

	/** 年龄 */
	TextView ageView = null;

	/********************************************** 简介部分 ****************************************************/
	/** 简介布局 */
	LinearLayout infoLayout = null;

	/** 简介 */
	TextView infoView = null;

	/********************************************** 标签部分 ****************************************************/
	/** 标签部分 */
	LinearLayout tagsLayout = null;

	/********************************************** 地区部分 ****************************************************/
	/** 地区布局 */
	RelativeLayout regionLayout = null;

	/** 地区 */
	TextView regionView = null;

	/********************************************** 个性签名部分 ****************************************************/
	/** 个性签名布局 */
	RelativeLayout signLayout = null;

	/** 个性签名 */
	TextView signView = null;

	/********************************************** 来源部分 ****************************************************/
	/** 来源布局 */
	RelativeLayout groupLayout = null;

	/** 来源 */
	TextView groupView = null;

	/********************************************** 备注部分 ****************************************************/
	/** 备注布局 */
	RelativeLayout friendLayout = null;

	/** 备注 */
	TextView friendView = null;

	/********************************************** 相册部分 ****************************************************/
	/** 相册部分 */
	LinearLayout albumLayout = null;

	/** 相册列表 */
	UnscrollableListView albumList = null;

	/********************************************** 粉丝部分 ****************************************************/
	/** 粉丝布局 */
	LinearLayout mutualLayout = null;

	/** 我的粉丝/关注数 */
	TextView mutualView = null;

	/** 我的粉丝数量 */
	TextView fansView = null;

	/** 我关注的数量 */
	TextView followView = null;

	/********************************************** 资料列表 ****************************************************/
	/** 资料部分 */
	LinearLayout listLayout = null;

	/** 资料列表 */
	UnscrollableListView listView = null;


	/********************************************** 其它数据 ****************************************************/
	/** 数据访问接口 */
	AppDao api = null;

	/** 登录会话信息 */
	SessionInfo session = null;

	/** 用户ID */
	private String userId = null;

	/** 用户名 */
	private String userName = null;

	/** 用户信息 */
	GroupMember member = null;

	/** 名片加载任务 */
	private LoadUserCardTask loadTask = null;

	/** 点击事件监听 */
	@Override
	public void onClick(View v) {

		// Only back_button is registered in onCreate, so any other id reaching here does nothing.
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
		// Every lookup below reads from this layout. An id missing from it gives null, and the
		// back button's setOnClickListener would then throw.
		this.setContentView(R.layout.activity_user_card_new);

		// 获取登录会话
		api = new AppDao(this);
		// The session is read before the task is created, because it is passed to the task.
		session = api.getLoginAccount();

		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.page_txtview_title);

		// The header block uses the group_card_layout id, the same id GroupCardActivity uses for
		// its top block, but in this screen's layout.
		headerLayout = (RelativeLayout) findViewById(R.id.group_card_layout);
		findViewById(R.id.user_card_header);
		findViewById(R.id.user_card_divider);
		nameView = (TextView) findViewById(R.id.user_card_name);
		genderView = (TextView) findViewById(R.id.itemp6_txtview_sex);
		ageView = (TextView) findViewById(R.id.itemp6_txtview_age);

		infoLayout = (LinearLayout) findViewById(R.id.person_description_layout);
		infoView = (TextView) findViewById(R.id.person_liked_description);

		tagsLayout = (LinearLayout) findViewById(R.id.person_tag);

		// The region and signature views use the same ids as the name-card and phone views on the
		// group card screen, looked up in this layout.
		regionLayout = (RelativeLayout) findViewById(R.id.itemp4);
		regionView = (TextView) findViewById(R.id.textview1);
		signLayout = (RelativeLayout) findViewById(R.id.itemp6);
		signView = (TextView) findViewById(R.id.itemp4_txtview_group);

		groupLayout = (RelativeLayout) findViewById(R.id.item4);
		groupView = (TextView) findViewById(R.id.itemp4_txtview_remark_name);

		friendLayout = (RelativeLayout) findViewById(R.id.item2);
		friendView = (TextView) findViewById(R.id.itemp1_txtview_https);

		albumLayout = (LinearLayout) findViewById(R.id.person_album_layout);
		albumList = (UnscrollableListView) findViewById(R.id.person_album);

		mutualLayout = (LinearLayout) findViewById(R.id.new_group_info);
		mutualView = (TextView) findViewById(R.id.group_info);
		fansView = (TextView) findViewById(R.id.group_info1);
		followView = (TextView) findViewById(R.id.group_info2);

		listLayout = (LinearLayout) findViewById(R.id.person_information_list);
		listView = (UnscrollableListView) findViewById(R.id.information_list);

		// 设置点击事件监听
		backButton.setOnClickListener(this);

		// Either extra may be absent, and getStringExtra then returns null. In that case the title
		// shows empty and the task receives a null id.
		userId = getIntent().getStringExtra("other_user_id");
		userName = getIntent().getStringExtra("other_user_name");
		titleView.setText(userName);

		// A fresh task for each onCreate, because an AsyncTask instance can execute only once.
		loadTask = new LoadUserCardTask(this, this, session);
		loadTask.execute(new String[] { userId });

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
		// MobclickAgent page statistics: this onPause call pairs with the onResume call below.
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
