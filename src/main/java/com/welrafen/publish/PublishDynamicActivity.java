/*
 * Shows the publish screen layout and reports pause and resume to the analytics agent. Its close
 * button finishes the activity.
 */
package com.welrafen.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrafen.R;

public class PublishDynamicActivity extends Activity implements View.OnClickListener {

	private Button closeButton = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the close button is registered with this listener; other ids fall through with no
		// effect.
		case R.id.dynamic_sendtalk_close:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_sendtalk);

		closeButton = (Button) findViewById(R.id.dynamic_sendtalk_close);

		closeButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics calls are paired: onPause here, onResume below.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
