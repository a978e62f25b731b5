/*
 * Settings screen with a push notification switch, password change, about page, version check,
 * customer service chat and logout. onCreate registers a receiver for "new_version", loads the
 * logged-in session, shows the stored push choice and the app version, and shows the update
 * indicator when MyPushMessageReceiver.syncRunning is set. Turning push on saves "Y", starts the
 * Baidu push and command services and runs a GroupStateTask, while turning it off only saves "N".
 * The version check, logout confirmation and receiver are each built with this activity.
 */
package com.welrafen.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushService;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.api.GroupStateTask;
import com.welrafen.model.ContactInfo;
import com.welrafen.data.AppDao;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Button backButton = null;
	private CheckBox pushSwitch = null;
	private TextView modifyPasswordView = null;
	private TextView aboutView = null;
	private TextView chatServiceView = null;
	private RelativeLayout updateLayout = null;
	TextView updateIndicator = null;
	private TextView versionView = null;
	private TextView logoutView = null;

	AppDao database = null;
	SessionInfo currentUser = null;

	/**
	 * Holds the VersionCheckTask started from the update row.
	 */
	private VersionCheckTask logoutTask = null;
	/**
	 * Package-visible and never started in this class.
	 */
	LogoutTask settingsTask = null;
	/**
	 * Starts as "V" and gets the package version name appended, e.g. "V" plus "2.1" gives "V2.1";
	 * it stays "V" if the package lookup fails.
	 */
	private String versionName = "V";
	/**
	 * Stays 0 if the package lookup fails and is passed to VersionCheckTask as it is.
	 */
	private int versionCode = 0;

	/**
	 * A new flag is made on each switch-on and turned off before GroupStateTask receives it.
	 */
	private VisibilityFlag pushSettings = null;
	private GroupStateTask pushRegisterTask = null;

	private BroadcastReceiver receiver = new NewVersionReceiver(this);

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the push switch is given this listener, and the id check keeps any other button
		// from acting here.
		if (buttonView.getId() == pushSwitch.getId()) {
			if (isChecked) {
				// The choice is saved per user id before the services start, so it persists
				// whatever they do.
				database.saveReceiveNotice(currentUser.getUserId(), "Y");

				// 开启推送通知
				Intent service = new Intent();
				service.setClass(getApplicationContext(), PushService.class);
				this.startService(service);

				Intent command = new Intent();
				command.setClass(getApplicationContext(), CommandService.class);
				this.startService(command);

				pushSettings = new VisibilityFlag();
				pushSettings.setEnabled(false);
				pushRegisterTask = new GroupStateTask(
						getApplicationContext(), currentUser, pushSettings);
				// Run with an empty argument array; the context, session and flag come through the
				// constructor.
				pushRegisterTask.execute(new String[0]);
			} else {
				// Switching off only saves "N"; no service is stopped here.
				database.saveReceiveNotice(currentUser.getUserId(), "N");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
		} else if (v.getId() == R.id.modify_password_view) {
			// 修改密码
			Intent intent = new Intent();
			intent.setClass(this, ModifyPasswordActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == R.id.about_view) {
			// 关于我们
			Intent intent = new Intent();
			intent.setClass(this, AboutWelraFenActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == R.id.update_layout) {
			logoutTask = new VersionCheckTask(this, versionCode);
			logoutTask.execute(new String[0]);
		} else if (v.getId() == R.id.chat_service_view) {
			ContactInfo customerService = database
					.getCustomerService(currentUser.getUserId());
			Intent intent = new Intent();
			// With a stored service contact, cs_exists true makes SendMessageActivity use its
			// regular tasks; without one, empty id, name and avatar are sent with cs_exists false,
			// so that screen loads through LoadXiaomiInfoTask.
			if (customerService != null) {
				intent.putExtra("other_id", customerService.getUserId());
				intent.putExtra("other_name", customerService.getName());
				intent.putExtra("other_avatar", customerService.getAvatar());
				intent.putExtra("user_type", "xiaomi");
				intent.putExtra("cs_exists", true);
			} else {
				intent.putExtra("other_id", "");
				intent.putExtra("other_name", "");
				intent.putExtra("other_avatar", "");
				intent.putExtra("user_type", "xiaomi");
				intent.putExtra("cs_exists", false);
			}

			intent.setClass(this, SendMessageActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == R.id.logout_view) {
			// 退出登录
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Cancel has no listener and only closes the dialog; confirm goes to
			// LogoutConfirmListener.
			builder.setTitle("提示").setMessage("确定要退出登录吗？")
					.setPositiveButton("确定", new LogoutConfirmListener(this))
					.setNegativeButton("取消", null).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		IntentFilter filter = new IntentFilter();
		filter.addAction("new_version");

		// Registered once per creation and unregistered in onDestroy.
		this.registerReceiver(receiver, filter);

		database = new AppDao(this);
		currentUser = database.getLoginAccount();

		// UI元素获取
		backButton = (Button) this.findViewById(R.id.back_button);
		pushSwitch = (CheckBox) this.findViewById(R.id.push_switch);
		modifyPasswordView = (TextView) this
				.findViewById(R.id.modify_password_view);
		aboutView = (TextView) this.findViewById(R.id.about_view);
		chatServiceView = (TextView) this.findViewById(R.id.chat_service_view);
		updateLayout = (RelativeLayout) this.findViewById(R.id.update_layout);
		updateIndicator = (TextView) this.findViewById(R.id.update_indicator);
		versionView = (TextView) this.findViewById(R.id.version_view);
		logoutView = (TextView) this.findViewById(R.id.logout_view);

		backButton.setOnClickListener(this);
		modifyPasswordView.setOnClickListener(this);
		chatServiceView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		logoutView.setOnClickListener(this);

		String receiveNotice = database.getReceiveNotice(currentUser
				.getUserId());
		// Any value but "Y", including null when nothing is stored, shows the switch off.
		if (receiveNotice != null && receiveNotice.equals("Y")) {
			pushSwitch.setChecked(true);
		} else {
			pushSwitch.setChecked(false);
		}
		// Attached after the saved state is shown, so only the user's own switch starts or stops push.
		pushSwitch.setOnCheckedChangeListener(this);

		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			// The version is read from the installed package; on NameNotFoundException both values
			// keep their defaults.
			versionName += info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		versionView.setText("当前版本：" + versionName);

		// Read once here; onResume does not read it again.
		if (MyPushMessageReceiver.syncRunning) {
			updateIndicator.setVisibility(View.VISIBLE);
		} else {
			updateIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		this.unregisterReceiver(receiver);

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

		// Read again on resume so later clicks use the current login.
		currentUser = database.getLoginAccount();
	}
}
