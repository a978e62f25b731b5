/*
 * Shows a fixed layout whose only wired behaviour is a back button that finishes the activity;
 * onClick checks the view id, so any other view using this listener does nothing.
 */
package com.welrafen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrafen.R;

/**
 * 我的资源
 */
public class MyResourceActivity extends Activity implements View.OnClickListener {

	// 返回按钮
	private Button backButton = null;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.to_previous_act_btn) {
			// 关闭当前页面
			MyResourceActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resource);

		// 返回按钮
		backButton = (Button) findViewById(R.id.to_previous_act_btn);
		// 注册返回按钮的响应方法
		backButton.setOnClickListener(this);
	}

}
