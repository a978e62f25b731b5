/*
 * Screen that lists groups passed in the group_attent extra, all preselected, and lets the user
 * follow them. onCreate marks every group checked, queues each logo in the DownloadQueue and
 * copies each id into selectedIds. The next button then either sends those ids as a JSON array
 * string to FollowGroupsTask or, with none, moves on to AddMobileContactsActivity. Going back is
 * disabled both on screen and for the hardware key.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class AttentGroupActivity extends Activity implements
		View.OnClickListener {
	private Button backButton = null;
	private Button inviteButton = null;
	private ListView groupListView = null;
	ArrayList groups = null;
	GroupListAdapter groupAdapter = null;

	LocalUserStore contactDataManager = null;
	UserInfo userSession = null;

	ArrayList selectedIds = null;
	private FollowGroupsTask attentTask = null;

	private DownloadQueue contactCache = null;

	Map groupMap = null;
	float density = 1.0f;

	private TextView headerTextView = null;

	private BroadcastReceiver receiver = new ImageDownloadReceiver3(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attent_group);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;

		contactCache = new DownloadQueue(this);
		groupMap = new HashMap();

		contactDataManager = new LocalUserStore(this);
		userSession = contactDataManager.getLoginInfo();
		selectedIds = new ArrayList();

		backButton = (Button) findViewById(R.id.left_btn);
		inviteButton = (Button) findViewById(R.id.next);
		groupListView = (ListView) findViewById(R.id.userlist);

		backButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);

		// The back button is hidden, so the left_btn branch in onClick runs only if it is shown
		// again.
		backButton.setVisibility(View.GONE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerview = inflater.inflate(R.layout.new_content_info, null);
		headerTextView = (TextView) headerview.findViewById(R.id.txtTip);
		headerTextView.setText("你可能对以下社群感兴趣，关注他们可以随时随地了解他们的动态");
		groupListView.addHeaderView(headerview, null, false);

		// The extra is required: without it groups is null and the loops below throw.
		groups = (ArrayList) this.getIntent().getSerializableExtra(
				"group_attent");

		// Every group starts checked and every id starts selected, before the adapter is set.
		for (int i = 0; i < groups.size(); i++) {
			((GroupInfo) groups.get(i)).setChecked(true);
		}

		groupAdapter = new GroupListAdapter(this);
		groupListView.setAdapter(groupAdapter);

		ArrayList images = new ArrayList();

		for (int i = 0; i < groups.size(); i++) {
			images.add(((GroupInfo) groups.get(i)).getGroupLogo());
		}

		for (int i = 0; i < groups.size(); i++) {
			selectedIds.add(((GroupInfo) groups.get(i)).getGroupId());
		}

		// All logo URLs are handed over in one batch, in list order.
		contactCache.addPictureUrls(images);
	}

	/**
	 * Left empty without calling super, so the hardware back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.left_btn) {
			Intent i = new Intent();
			// 以CLEAR_TOP方式返回主界面
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("come_from", "RegisterStep_After");
			i.setClass(AttentGroupActivity.this, MainActivity.class);
			startActivity(i);
			this.finish();
		} else if (v.getId() == R.id.next) {

			if (selectedIds.size() > 0) {
				String uid = userSession.getAccount();
				String mob = userSession.getEncryptPwd();
				String semail = userSession.getSessionId();
				String nikname = userSession.getAndroidToken();

				// Builds a JSON string array by hand, e.g. ids "7" and "9" give ["7","9"]; each id
				// is cast to String and inserted without escaping.
				String cids = "[";

				for (int i = 0; i < selectedIds.size(); i++) {
					cids += "\"" + (String) selectedIds.get(i) + "\"";

					if (i != (selectedIds.size() - 1)) {
						cids += ",";
					}
				}

				cids += "]";

				this.attentTask = new FollowGroupsTask(this);
				attentTask.execute(new String[] { uid, mob, semail, nikname,
						"welrafen", cids });
			} else {
				// With nothing selected no request is made; AddMobileContactsActivity opens and
				// this screen stays in the back stack.
				Intent intent = new Intent();
				intent.setClass(this, AddMobileContactsActivity.class);
				startActivity(intent);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		contactCache.setStopped(true);
		// Unregistering here balances the onResume registration and pauses image downloads while
		// hidden.
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		contactCache.setStopped(false);
		// The receiver listens for image_download_finish only while this screen is in the
		// foreground.
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(receiver, filter);
	}
}
