/*
 * Lets the user turn a group's notifications on or off with one check box, whose starting state
 * comes from the receive_notice extra ("Y" means checked). Checking the box shows a toast and
 * starts a GroupNoticeSettingTask with the group id and "Y". Unchecking it opens a confirmation
 * dialog whose positive-button, negative-button and cancel listeners each receive this activity.
 */
package com.welrafen.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

/**
 * 社群通知设置页面</br>
 * 用于设置社群通知的关闭和打开
 *
 */

public class GroupNoticeSettingActivity extends Activity implements OnClickListener, OnCheckedChangeListener {
	
	//顶部左侧返回按钮
	private Button backButton = null;
	//接收社群话题复选框
	CheckBox noticeCheckBox = null;
	//所处的社群ID
	String groupId = null;
	//数据操作对象
	AppDao dataHelper = null;
	SessionInfo currentUser = null;
	//社群通知设置任务
	GroupNoticeSettingTask noticeTask = null;

	/**
	 * 
	 * 复选框选中状态变更
	 * 
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		//开关接收群消息按钮
		case R.id.noticeCheckBox : {
			//选中状态
			if (isChecked) {
				Toast.makeText(this, "开启接收社群动态", Toast.LENGTH_SHORT).show();
				//开启后台任务
				String groupID = groupId;
				// The task receives the group id and "Y" twice: in its constructor and again as
				// execute parameters.
				String device = "Y";
				noticeTask = new GroupNoticeSettingTask(this, currentUser, groupId, device);
				noticeTask.execute(new String[]{groupID, device});
			}
			//取消勾选状态
			else {
				//取消选中,显示提示对话框
				AlertDialog alert = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("你将不会再收到该社群的动态和活动通知")
				    .setPositiveButton("确定", new CancelNoticeClickListener(GroupNoticeSettingActivity.this))
				    .setNegativeButton("取消", new NoticeCheckResetOkListener(GroupNoticeSettingActivity.this))
				    .setOnCancelListener(new NoticeCheckResetCancelListener(GroupNoticeSettingActivity.this))
				    .show();
				// No task starts when the box is unchecked. What follows depends on whether the
				// dialog is confirmed, declined or cancelled.
				break;
			}
		}
		}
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
		setContentView(R.layout.notice_setting);
		//所处的社群ID
		groupId = getIntent().getStringExtra("group_id");
		//构造数据库操作对象
		dataHelper = new AppDao(this);
		//当前登录用户信息
		currentUser = dataHelper.getLoginAccount();
		//获取关键控件对象
		backButton = (Button)findViewById(R.id.backButton);
		//接收社群话题复选框
		noticeCheckBox = (CheckBox)findViewById(R.id.noticeCheckBox);
		//社群通知接收状态
		String noticeStatus = getIntent().getStringExtra("receive_notice");
		// Any value other than "Y", including a missing extra, leaves the box unchecked at the
		// start.
		if (noticeStatus != null && noticeStatus.equals("Y")) {
			noticeCheckBox.setChecked(true);
		}
		else {
			noticeCheckBox.setChecked(false);
		}
		//注册点击事件处理器
        backButton.setOnClickListener(this);
        // The change listener is attached after the initial setChecked, so setting the starting
        // state does not trigger onCheckedChanged or start a task.
        noticeCheckBox.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 
	 * 销毁界面
	 * 
	 */
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * 界面暂停
	 * 
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(GroupNoticeSettingActivity.this);
	}
	
	/**
	 * 
	 * 界面重新显示
	 * 
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(GroupNoticeSettingActivity.this);
	}

}
