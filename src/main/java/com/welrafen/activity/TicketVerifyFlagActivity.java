/*
 * Static explanation screen: it inflates its layout and wires only the top-bar back button to
 * finish it. Pause and resume are reported to the analytics agent.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

/**
 * 门票审核说明: what a ticket that needs the organizer's verification means.
 */
public class TicketVerifyFlagActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_verify_flag);
		findViewById(R.id.top_bar_back_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// There is no id check, so any view given this listener closes the screen.
		finish();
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
