/*
 * Screen that tells the user their phone contacts will be read to find friends already in the app,
 * and sends friend requests for the chosen users. onCreate resets the push bind status, broadcasts
 * two unread-count refreshes, loads the stored login, asks for consent in a dialog and starts
 * UpdateContactAccessTask at once. The invite button sends selectedUserIds through
 * FriendRequestTask, while onResume and onPause pair the image-download receiver with the
 * DownloadQueue's stopped flag.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.AppDao;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class AddMobileContactsActivity extends Activity implements
		View.OnClickListener {
	private Button backButton = null;

	RelativeLayout contactsLayout = null;

	Button confirmButton = null;
	ListView contactsList = null;
	ArrayList contactItems = null;
	MobileContactAdapter contactAdapter = null;
	TextView headerTipView = null;

	LocalUserStore contactDataManager = null;
	UserInfo userSession = null;

	MatchContactsTask matchContactsTask = null;
	private FriendRequestTask uploadTask = null;

	DownloadQueue contactCache = null;

	Map avatarCache = null;

	float density = 1.0f;

	LinearLayout emptyView = null;
	private TextView emptyText = null;

	ArrayList selectedUserIds = null;

	AppDao account = null;
	SessionInfo sessionInfo = null;

	private UpdateContactAccessTask syncTask = null;

	private BroadcastReceiver receiver = new ImageDownloadReceiver2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_mobile_contacts);

		MyPushMessageReceiver.lastBindStatus = "N";

		Intent intent2 = new Intent();
		intent2.setAction("unread_count_friend_invite");
		// One Intent is reused; the second setAction replaces the first, so two separate
		// broadcasts go out, one per action.
		sendBroadcast(intent2);
		intent2.setAction("unread_count_me");
		sendBroadcast(intent2);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;

		contactItems = new ArrayList();
		selectedUserIds = new ArrayList();
		contactCache = new DownloadQueue(this);

		avatarCache = new HashMap();

		contactDataManager = new LocalUserStore(this);
		userSession = contactDataManager.getLoginInfo();
		account = new AppDao(this);
		sessionInfo = account.getLoginAccount();

		backButton = (Button) findViewById(R.id.left_btn);
		contactsLayout = (RelativeLayout) findViewById(R.id.contacts_layout);
		confirmButton = (Button) findViewById(R.id.invite_button);
		contactsList = (ListView) findViewById(R.id.userlist);

		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		contactsLayout.setVisibility(View.GONE);

		emptyView = (LinearLayout) this.findViewById(R.id.empty_container);
		emptyText = (TextView) this.findViewById(R.id.empty_text);
		emptyText.setText("还没有手机联系人加入蜂会哦");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerview = inflater.inflate(R.layout.search_tip, null);
		headerTipView = (TextView) headerview.findViewById(R.id.txtTip);
		// The header is not selectable, and ListView positions count it first, so item positions
		// are one higher than their index in the adapter.
		contactsList.addHeaderView(headerview, null, false);
		headerTipView.setVisibility(View.GONE);

		// Cancel on outside touch is turned off on the shown dialog, so a tap outside does
		// nothing; the user answers with a button, though the back key can still cancel it.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("系统将读取您的手机通讯录，以发现您的已经加入蜂会的通讯录好友")
				.setPositiveButton("确定", new ContactsDialogClickListener(this))
				.setNegativeButton("取消", new ContactsNavigateListener(this))
				.show().setCanceledOnTouchOutside(false);

		String uid = userSession.getAccount();
		String mob = userSession.getEncryptPwd();
		String semail = userSession.getSessionId();
		String nikname = userSession.getAndroidToken();

		syncTask = new UpdateContactAccessTask(this);
		// The sync starts without waiting for the dialog answer; its arguments are the four stored
		// session strings in this order plus the literal "welrafen".
		syncTask.execute(new String[] { uid, mob, semail, nikname, "welrafen" });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			Intent i = new Intent();
			// 以CLEAR_TOP方式返回主界面
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The come_from extra labels the return for MainActivity, and finish() also removes
			// this screen.
			i.putExtra("come_from", "RegisterStep_After");
			i.setClass(AddMobileContactsActivity.this, MainActivity.class);
			startActivity(i);
			this.finish();
		} else if (v.getId() == R.id.invite_button) {
			String uid = userSession.getAccount();
			String mob = userSession.getEncryptPwd();
			String semail = userSession.getSessionId();
			String nikname = userSession.getAndroidToken();

			// Each tap starts a new FriendRequestTask over the current selectedUserIds list, with
			// an empty string as the sixth argument.
			uploadTask = new FriendRequestTask(this, selectedUserIds);
			uploadTask.execute(new String[] { uid, mob, semail, nikname,
					"welrafen", "" });
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Image downloads pause while the screen is hidden; unregistering here balances the
		// registration in onResume, since Android throws when a receiver that is not registered is
		// removed.
		contactCache.setStopped(true);
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registering in onResume means image_download_finish broadcasts reach the receiver only
		// while the screen is in the foreground.
		contactCache.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(receiver, filter);
	}
}
