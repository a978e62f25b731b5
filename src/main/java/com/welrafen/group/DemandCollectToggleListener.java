/*
 * A click handler for one demand row of GroupDemandInfoActivity. It changes the row's collected
 * flag locally before any server reply, then starts a task that it stores on the activity.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.model.DemandInfo;

/**
 * Toggles whether one demand is collected: the flag changes at once and the list is redrawn, then
 * the collect or its cancel is sent.
 */
final class DemandCollectToggleListener implements View.OnClickListener {
	private final GroupDemandInfoActivity activity;
	private final DemandInfo item;

	DemandCollectToggleListener(GroupDemandInfoActivity activity, DemandInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Both branches send the same six values: account, encrypted password, session id, Android
		// token, the fixed "welrafen" tag and this demand's id.
		String[] params = {activity.userInfo.getAccount(), activity.userInfo.getEncryptPwd(),
				activity.userInfo.getSessionId(), activity.userInfo.getAndroidToken(), "welrafen", item.getId()};
		// Only the exact string "Y" counts as collected, so null or any other value takes the
		// collect branch.
		if ("Y".equals(item.getCollected())) {
			item.setCollected("N");
			activity.pageTaskHelper = new CancelCollectTask(activity);
			activity.pageTaskHelper.execute((Object[]) params);
		} else {
			item.setCollected("Y");
			activity.pageTask = new GroupDemandRequestTask(activity, (byte) 0);
			activity.pageTask.execute((Object[]) params);
		}
		// The list is redrawn at once, so the row shows the new flag before the request finishes.
		activity.adapter.notifyDataSetChanged();
	}
}
