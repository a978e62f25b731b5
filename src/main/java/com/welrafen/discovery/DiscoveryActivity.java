package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;

@SuppressLint("InflateParams")
public class DiscoveryActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout messageLayout = null;
	private RelativeLayout recentEventLayout = null;	
	private RelativeLayout nearbySchoolLayout = null;
	private RelativeLayout eventBaseLayout = null;
	
	TextView unreadTotalView = null;
	TextView unreadEventView = null;
	
	private LocalUserStore accountHelper = null;
	
	private BroadcastReceiver unreadReceiver = new DiscoveryActivityUnreadReceiver(this);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.message_layout) {
			Intent intent = new Intent();
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.recent_event_layout) {
			Intent intent = new Intent();
			intent.setClass(this, RecentEventActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.nearby_school_layout) {
			Intent intent = new Intent();
			intent.setClass(this, NearbySchoolPersonActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.event_base_layout) {
			Intent intent = new Intent();
			intent.setClass(this, EventBaseActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_activity);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("unread_count_message");
		filter.addAction("unread_count_event");
		registerReceiver(unreadReceiver, filter);
		
		accountHelper = new LocalUserStore(this);
		
		accountHelper.getLoginInfo();

		messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		recentEventLayout = (RelativeLayout) findViewById(R.id.recent_event_layout);
		nearbySchoolLayout = (RelativeLayout) findViewById(R.id.nearby_school_layout);
		eventBaseLayout = (RelativeLayout) findViewById(R.id.event_base_layout);
		
		unreadTotalView = (TextView) findViewById(R.id.message_unread_total_view);
		unreadEventView = (TextView) findViewById(R.id.recent_event_unread_total_view);
		
		if (MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount > 0) {
			int total = MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount;
			unreadTotalView.setText(total > 99 ? "99+" : total + "");
			unreadTotalView.setVisibility(View.VISIBLE);
		} else {
			unreadTotalView.setVisibility(View.GONE);
			unreadTotalView.setText("");
		}
		
		if (MyPushMessageReceiver.unbindCount > 0) {
			int total = MyPushMessageReceiver.unbindCount;
			unreadEventView.setText(total > 99 ? "99+" : total + "");
			unreadEventView.setVisibility(View.VISIBLE);
		}

		messageLayout.setOnClickListener(this);
		recentEventLayout.setOnClickListener(this);
		nearbySchoolLayout.setOnClickListener(this);
		eventBaseLayout.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the app to the home screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(unreadReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
