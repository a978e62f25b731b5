/*
 * Opens a detail screen for a tapped search result, choosing the target screen from the item's
 * user type.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

final class ResultClickListener implements View.OnClickListener {

	private LabelSearchDynamicActivity activity;
	private com.welrafen.model.DynamicItem item = null;

	public ResultClickListener(LabelSearchDynamicActivity activity, com.welrafen.model.DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// A user type of cs opens the group page by group_id; the next listed type opens an info
		// screen with user id, name and summary; any other value, null included, opens a business
		// card by other_id.
		if (item.getUserType() != null && item.getUserType().equals("cs")) {
			Intent clubIntent = new Intent();
			clubIntent.putExtra("group_id", item.getGroupId());
			clubIntent.setClass(activity, com.welrafen.group.GroupInfoActivity.class);
			activity.startActivity(clubIntent);
		} else if (item.getUserType() != null && item.getUserType().equals("xiaomi")) {
			Intent xiaomiintent = new Intent();
			xiaomiintent.putExtra("xiaomi_id", item.getUserId());
			xiaomiintent.putExtra("name", item.getName());
			xiaomiintent.putExtra("summary", item.getSummary());
			xiaomiintent.setClass(activity, com.welrafen.me.WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(xiaomiintent);
		} else {
			Intent mIntent = new Intent();
			mIntent.putExtra("other_id", item.getUserId());
			mIntent.setClass(activity, com.welrafen.me.OtherBusinessCardActivity.class);
			activity.startActivity(mIntent);
		}
	}
}
