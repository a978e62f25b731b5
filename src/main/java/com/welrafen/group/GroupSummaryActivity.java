/*
 * Shows a group's summary text from the group_summary extra and closes when the closedLayout view
 * is tapped. That view is the only one registered for clicks.
 */
package com.welrafen.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

/**
 * 社群摘要界面
 * 
 */

public class GroupSummaryActivity extends Activity implements OnClickListener {
	
	//关闭界面的视图
	private View closeView = null;
	//社群摘要文本视图
	private TextView summaryText = null;
	
	/**
	 * 
	 * 响应各种点击事件
	 * 
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//关闭界面
		case R.id.closedLayout : {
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
		setContentView(R.layout.group_summary);
		//关闭界面的视图
	    closeView = findViewById(R.id.closedLayout);
	    //社群摘要文本视图
	    summaryText = (TextView)findViewById(R.id.summaryText);
	    //社群摘要
	    String summary = getIntent().getStringExtra("group_summary");
	    // If the extra is missing, the value is null, which the TextView shows as empty text.
	    summaryText.setText(summary);
	    //注册点击事件处理器
	    closeView.setOnClickListener(this);
	    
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
		MobclickAgent.onPause(GroupSummaryActivity.this);
	}
	
	/**
	 * 
	 * 界面重新显示
	 * 
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(GroupSummaryActivity.this);
	}

}
