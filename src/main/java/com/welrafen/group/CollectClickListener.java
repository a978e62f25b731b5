/*
 * Toggles a supply item's collected flag when its collect control is tapped. The flag is changed
 * and the adapter refreshed before the request starts, so the list shows the new state without
 * waiting for the server. The request task is then stored on the activity and run with the user's
 * credentials and the item id.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class CollectClickListener implements View.OnClickListener {
	private GroupSupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public CollectClickListener(GroupSupplyInfoActivity activity,
			SupplyInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Only the exact string "Y" counts as collected; null or any other value takes the collect
		// branch, so an item with no flag is collected on the first tap.
		if (item.getCollected() != null && item.getCollected().equals("Y")) {
			item.setCollected("N");
			activity.adapter.notifyDataSetChanged();
			String userId = activity.userInfo.getAccount();
			String sessionId = activity.userInfo.getEncryptPwd();
			String token = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appId = "demoapp";
			String supplyId = item.getId();
			activity.uncollectTask = new UncollectTask(activity, (byte) 0);
			activity.uncollectTask.execute(userId, sessionId, token, deviceId, appId, supplyId);
		} else {
			item.setCollected("Y");
			activity.adapter.notifyDataSetChanged();
			String userId = activity.userInfo.getAccount();
			String sessionId = activity.userInfo.getEncryptPwd();
			String token = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appId = "demoapp";
			String supplyId = item.getId();
			activity.collectTask = new CollectTask2(activity, (byte) 0);
			activity.collectTask.execute(userId, sessionId, token, deviceId, appId, supplyId);
		}
	}

}
