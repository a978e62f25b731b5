/*
 * Flips a supply item's collected flag on tap, redrawing the list at once and then sending the
 * change to the server on a background task. The local flag and the list refresh happen before the
 * request starts, so the screen does not wait on the network.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class CollectToggleListener implements View.OnClickListener {

	private DemandInfoSupplyInfoActivity activity = null;
	private SupplyInfo item = null;

	public CollectToggleListener(DemandInfoSupplyInfoActivity activity,
			SupplyInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// Only "Y" counts as collected; null or any other value takes the add branch and becomes
		// "Y".
		if (item.getCollected() != null && item.getCollected().equals("Y")) {
			item.setCollected("N");
			activity.listAdapter.notifyDataSetChanged();
			String user_id = activity.userInfo.getAccount();
			String siri_token = activity.userInfo.getEncryptPwd();
			String device_type = activity.userInfo.getSessionId();
			String session_id = activity.userInfo.getAndroidToken();
			String info_id = item.getId();
			// The new task replaces the activity's earlier reference; both branches send the same
			// six strings and differ only in which task runs.
			activity.deleteTask = new CollectRemoveTask();
			// Argument order is user, token, device type, session, the fixed "welrafen", then item
			// id.
			activity.deleteTask.execute(new String[] { user_id, siri_token,
					device_type, session_id, "welrafen", info_id });
		} else {
			item.setCollected("Y");
			activity.listAdapter.notifyDataSetChanged();
			String user_id = activity.userInfo.getAccount();
			String siri_token = activity.userInfo.getEncryptPwd();
			String device_type = activity.userInfo.getSessionId();
			String session_id = activity.userInfo.getAndroidToken();
			String info_id = item.getId();
			activity.contactTask = new CollectAddTask();
			activity.contactTask.execute(new String[] { user_id, siri_token,
					device_type, session_id, "welrafen", info_id });
		}
	}
}
