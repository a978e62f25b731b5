/*
 * Routes the app to its next screen based on the "come_from" extra, starting either the body
 * screen or the guide screen. "Start" chooses the body screen only when a logged-in user exists.
 * Unknown sources close the activity at once. It records itself in a static field so that other
 * screens, such as LoginActivity on back, can finish it.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrafen.data.AppDao;

public class MainActivity extends Activity {
	/**
	 * Holds the most recently created instance; nothing here clears it.
	 */
	public static MainActivity current = null;
	private AppDao appStore = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		current = this;

		appStore = new AppDao(this);
		String comeFrom = this.getIntent().getStringExtra("come_from");

		// The come_from extra must be present; without it, equals throws.
		if (comeFrom.equals("Start")) {
			if (appStore.hasLoginUser()) {
				Intent intent = new Intent();
				intent.setClass(this, BodyFragmentActivity.class);
				this.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, GuideFragmentActivity.class);
				this.startActivity(intent);
			}
		} else if (comeFrom.equals("Login")) {
			Intent intent = new Intent();
			intent.setClass(this, BodyFragmentActivity.class);
			this.startActivity(intent);
		} else if (comeFrom.equals("Home") || comeFrom.equals("JoinGroup")) {
			Intent intent = new Intent();
			intent.setClass(this, GuideFragmentActivity.class);
			this.startActivity(intent);
		} else if (comeFrom.equals("RegisterStep03")) {
			Intent intent = new Intent();
			// Only the register flow passes its origin on to the body screen.
			intent.putExtra("comeFrom", "RegisterStep03");
			intent.setClass(this, BodyFragmentActivity.class);
			this.startActivity(intent);
		} else if (comeFrom.equals("FindPasswordStep03")) {
			Intent intent = new Intent();
			intent.setClass(this, BodyFragmentActivity.class);
			this.startActivity(intent);
		} else if (comeFrom.equals("AddMobileContacts")) {
			Intent intent = new Intent();
			intent.setClass(this, BodyFragmentActivity.class);
			this.startActivity(intent);
		} else if (comeFrom.equals("RegisterStep_After")) {
			Intent intent = new Intent();
			intent.setClass(this, BodyFragmentActivity.class);
			this.startActivity(intent);
		} else {
			this.finish();
		}
	}
}
