/*
 * Shows why a DaKa application was refused, using the "refused_reason" intent extra, or an empty
 * text when it is missing. Both the back button and the hardware back key close the screen with a
 * slide-right animation.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

/**
 * 达咖申请被拒详情
 *
 */
public class DaKaApplyRefusedDetailsActivity extends Activity implements OnClickListener {

	private Button backButton = null;
	private TextView reasonView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_apply_refused_details_fragment_layout);
		this.backButton = (Button)this.findViewById(R.id.navigation_back);
		this.reasonView = (TextView)this.findViewById(R.id.reason_content);
		String reason = this.getIntent().getStringExtra("refused_reason");
		// A missing extra shows an empty reason instead of leaving the view's default text.
		this.reasonView.setText(reason == null ? "" : reason);
		this.backButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled like the back button, and returning true stops the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
        	this.finish();
        	this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
	}

}
