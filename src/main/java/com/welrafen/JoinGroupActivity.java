package com.welrafen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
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

/**
 * After registering: the groups matched to the new user ("group_join"), all checked at first, are
 * joined with JoinGroupTask, which then opens AttentGroupActivity with the recommended groups
 * ("group_attent") or, when there are none, AddMobileContactsActivity.
 */
public class JoinGroupActivity extends Activity implements View.OnClickListener {
	ArrayList<GroupInfo> joinGroups = null;
	ArrayList attentGroups = null;
	ArrayList selectedGroupIds = null;
	JoinGroupListAdapter adapter = null;
	Map map = null;
	float density = 1.0f;

	LocalUserStore sessionHelper = null;
	UserInfo userInfo = null;

	private DownloadQueue imageQueue = null;
	private JoinGroupTask joinTask = null;
	private BroadcastReceiver receiver = new JoinGroupReceiver(this);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attent_group);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;

		map = new HashMap();
		imageQueue = new DownloadQueue(this);
		sessionHelper = new LocalUserStore(this);
		userInfo = sessionHelper.getLoginInfo();

		joinGroups = (ArrayList<GroupInfo>) getIntent().getSerializableExtra("group_join");
		attentGroups = (ArrayList) getIntent().getSerializableExtra("group_attent");
		selectedGroupIds = new ArrayList();
		ArrayList images = new ArrayList();
		for (GroupInfo group : joinGroups) {
			group.setChecked(true);
			selectedGroupIds.add(group.getGroupId());
			images.add(group.getGroupLogo());
		}

		findViewById(R.id.left_btn).setVisibility(View.GONE);
		findViewById(R.id.next).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.userlist);
		View header = getLayoutInflater().inflate(R.layout.new_content_info, null);
		((TextView) header.findViewById(R.id.txtTip)).setText("以下社群与你的手机号匹配，勾选即可加入");
		listView.addHeaderView(header, null, false);
		adapter = new JoinGroupListAdapter(this);
		listView.setAdapter(adapter);

		imageQueue.addPictureUrls(images);
	}

	@Override
	public void onClick(View v) {
		// The checked ids as a JSON array, e.g. ["12","34"].
		String ids = "[";
		for (int i = 0; i < selectedGroupIds.size(); i++) {
			ids += (i > 0 ? "," : "") + "\"" + selectedGroupIds.get(i) + "\"";
		}
		joinTask = new JoinGroupTask(this);
		joinTask.execute(new String[] { userInfo.getAccount(), userInfo.getEncryptPwd(), userInfo.getSessionId(),
				userInfo.getAndroidToken(), "welrafen", ids + "]" });
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		imageQueue.setStopped(true);
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		imageQueue.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(receiver, filter);
	}
}
