/*
 * Screen that shows the text from the refuseReason extra in its layout. The top-bar back button
 * finishes it, and pause and resume are reported to the analytics agent.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

/**
 * 审核未通过: the organizer's reason (extra refuseReason) for refusing the user's ticket.
 */
public class VerityRefusedActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verity_refused);
		// The next line sets the reason; a missing extra passes null to setText, which leaves the
		// text blank.
		findViewById(R.id.top_bar_back_button).setOnClickListener(this);
		((TextView) findViewById(R.id.verity_refused_text)).setText(getIntent().getStringExtra("refuseReason"));
	}

	@Override
	public void onClick(View v) {
		// Any click closes the screen, since the back button is the only view registered.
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
