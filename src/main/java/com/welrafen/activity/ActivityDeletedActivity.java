/*
 * Shows a fixed notice screen for an activity that no longer exists, with a back button that only
 * finishes it and Umeng session tracking paired in onPause and onResume.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

/**
 * ActivityDetailsActivity opens this screen when its intent carries what_to_do ActivityDeleted,
 * and that screen finishes itself right after starting this one.
 */
public class ActivityDeletedActivity extends Activity implements
		View.OnClickListener {
	private Button backButton = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_button: {
			finish();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_deleted);

		backButton = (Button) findViewById(R.id.top_bar_back_button);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
