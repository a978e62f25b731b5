/*
 * A click handler for one demand row of GroupDemandInfoActivity. It flips the row's favour flag
 * and adjusts its count locally, then starts a like or unlike task that it stores on the activity.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.model.DemandInfo;

/**
 * Toggles a like on one demand: the flag and count change at once and the list is redrawn, then
 * the like or its cancel is sent.
 */
final class DemandFavourToggleListener implements View.OnClickListener {
	private final GroupDemandInfoActivity activity;
	private final DemandInfo item;

	DemandFavourToggleListener(GroupDemandInfoActivity activity, DemandInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Both tasks get the same six values: account, encrypted password, session id, Android
		// token, the "welrafen" tag and the demand id.
		String[] params = {activity.userInfo.getAccount(), activity.userInfo.getEncryptPwd(),
				activity.userInfo.getSessionId(), activity.userInfo.getAndroidToken(), "welrafen", item.getId()};
		if ("Y".equals(item.getFavour())) {
			item.setFavour("N");
			// The count is kept as a string and round-tripped through long. For example, "5"
			// becomes 4 and is stored back as "4". A non-numeric count throws here, before any
			// task starts.
			item.setFavourCounts(Long.parseLong(item.getFavourCounts()) - 1 + "");
			activity.listTask = new CancelFavourTask(activity);
			activity.listTask.execute((Object[]) params);
		} else {
			item.setFavour("Y");
			item.setFavourCounts(Long.parseLong(item.getFavourCounts()) + 1 + "");
			activity.listAdapterHelper = new FavourTask(activity);
			activity.listAdapterHelper.execute((Object[]) params);
		}
		// Redrawing now makes the new flag and count visible before the server answers.
		activity.adapter.notifyDataSetChanged();
	}
}
