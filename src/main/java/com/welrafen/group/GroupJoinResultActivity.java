/*
 * Shows the result of a join request based on the join_state extra. "Y" means joined, "W" means
 * under review, and anything else, including a missing extra, means failed. Each state hides the
 * other two icons and decides which buttons stay visible. Two optional hint lines come from
 * reg_auth_content_01 and reg_auth_content_02. The enter-group button starts a
 * GroupRegistrationTask, while the back and close buttons just finish the screen.
 */
package com.welrafen.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

/**
 * 用户申请加入社群的结果
 * 
 */

public class GroupJoinResultActivity extends Activity implements OnClickListener {
	
	//顶部左侧返回按钮
	private Button backButton = null;
	//入会状态文本控件
	private TextView statusText = null;
	//入会成功标志图标
	private ImageView successIcon = null;
	//入会审核标志图标
	private ImageView reviewIcon = null;
	//入会失败图标
	private ImageView failIcon = null;
	//第一行提示文本控件
	private TextView line1Text = null;
	//第二行提示文本控件
	private TextView line2Text = null;
	//关闭按钮
	private Button closeButton = null;
	//进入社群按钮
	private Button enterGroupButton = null;
	//数据库操作对象
	AppDao dataHelper = null;
	//当前登录用户信息
	SessionInfo currentUser = null;
	//跳转后用于查找社群ID
	String groupId = null;
	//社群类型
	String groupType = null;
	//标识是哪个活动
	String activityId = null;
	//入会状态
	private String joinState = null;
	//是否需要验证权限
	private String regAuth = null;
	//第一行内容提示
	private String regAuthContent1 = null;
	//第二行内容提示
	private String regAuthContent2 = null;
	String remark = null;
	ArrayList items = null;
	//后台任务
	private GroupRegistrationTask joinTask = null;
	
	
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
		//进入社群按钮
		case R.id.enterGroupButton : {
			//开启后台任务
			String actv_id = activityId;
			// The task gets the activity id as its only parameter, not groupId. This button stays
			// visible only in the joined state with reg_auth "Y", so that is the only case where
			// this path can run.
			joinTask = new GroupRegistrationTask(GroupJoinResultActivity.this, this, currentUser);
			joinTask.execute(new String[]{actv_id});
			break;
		}
		//关闭界面按钮
		case R.id.closeButton : {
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
		setContentView(R.layout.join_result);
		//构造数据库操作对象
		dataHelper = new AppDao(this);
		//登录用户信息
		currentUser = dataHelper.getLoginAccount();
		//跳转后用于查找社群ID
		groupId = getIntent().getStringExtra("group_id");
		//社群类型
		groupType = getIntent().getStringExtra("group_type");
		//标识是哪个活动
		activityId = getIntent().getStringExtra("activity_id");
		//入会状态
		joinState = getIntent().getStringExtra("join_state");
		//是否需要验证权限
		regAuth = getIntent().getStringExtra("reg_auth");
		//第一行内容提示
		regAuthContent1 = getIntent().getStringExtra("reg_auth_content_01");
		//第二行内容提示
		regAuthContent2 = getIntent().getStringExtra("reg_auth_content_02");
		//顶部左侧返回按钮
	    backButton = (Button)findViewById(R.id.backButton);
	    //入会状态文本控件
	    statusText = (TextView)findViewById(R.id.statusText);
	    //入会成功标志图标
	    successIcon = (ImageView)findViewById(R.id.successIcon);
	    //入会审核标志图标
	    reviewIcon = (ImageView)findViewById(R.id.reviewIcon);
	    //入会失败图标
	    failIcon = (ImageView)findViewById(R.id.failIcon);
	    //第一行提示文本控件
	    line1Text = (TextView)findViewById(R.id.line1Text);
	    //第二行提示文本控件
	    line2Text = (TextView)findViewById(R.id.line2Text);
	    //关闭按钮
	    closeButton = (Button)findViewById(R.id.closeButton);
	    //进入社群按钮
	    enterGroupButton = (Button)findViewById(R.id.enterGroupButton);
	    //注册点击事件处理器
	    backButton.setOnClickListener(this);
	    enterGroupButton.setOnClickListener(this);
	    closeButton.setOnClickListener(this);
	    //判断入会结果,设置对应标志
	    if(joinState != null && joinState.equals("Y")){
	    	//设置入会成功文字
	    	statusText.setText("入会成功");
	    	//隐藏入会待审核标记
	    	reviewIcon.setVisibility(View.GONE);
	    	//隐藏入会失败标记
	    	failIcon.setVisibility(View.GONE);
	    	//判断是否需要验证权限
	    	if(regAuth != null && regAuth.equals("Y")){
	    		// In the joined state exactly one of the two buttons stays visible: enter-group
	    		// when reg_auth is "Y", and close otherwise. In the review and failed states only
	    		// the close button remains.
	    		closeButton.setVisibility(View.GONE);
	    	}else{
	    		enterGroupButton.setVisibility(View.GONE);
	    	}
	    }else if(joinState != null && joinState.equals("W")){
	    	//设置入会待审核文字
	    	statusText.setText("入会审核中");
	    	//隐藏入会成功标记
	    	successIcon.setVisibility(View.GONE);
	    	//隐藏入会失败标记
	    	failIcon.setVisibility(View.GONE);
	    	//隐藏按钮
	    	enterGroupButton.setVisibility(View.GONE);
	    }else{
	    	//设置入会失败文字
	    	statusText.setText("入会失败");
	    	//隐藏入会成功标记
	    	successIcon.setVisibility(View.GONE);
	    	//隐藏入会待审核标记
	    	reviewIcon.setVisibility(View.GONE);
	    	//隐藏按钮
	    	enterGroupButton.setVisibility(View.GONE);
	    }
	    //判断提示文本内容
	    if(regAuthContent1 != null && !regAuthContent1.equals("")){
	    	// A null or empty hint hides its line, and its text is also set to "", so the layout's
	    	// own text is not shown.
	    	line1Text.setText(regAuthContent1);
	    }else{
	    	line1Text.setVisibility(View.GONE);
	    	line1Text.setText("");
	    }
	    if(regAuthContent2 != null && !regAuthContent2.equals("")){
	    	line2Text.setText(regAuthContent2);
	    }else{
	    	line2Text.setVisibility(View.GONE);
	    	line2Text.setText("");
	    }
		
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
		// Called after super.onPause; the matching MobclickAgent.onResume call is in onResume.
		MobclickAgent.onPause(GroupJoinResultActivity.this);
	}
	
	/**
	 * 
	 * 界面重新显示
	 * 
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(GroupJoinResultActivity.this);
	}

}
