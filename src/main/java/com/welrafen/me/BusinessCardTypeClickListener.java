/*
 * Opens a profile screen for a collected item's author, chosen by the item's user type, using the
 * activity and item fixed at construction.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.DynamicItem;

final class BusinessCardTypeClickListener implements View.OnClickListener {

	private MyCollectActivity activity;
	private DynamicItem item = null;

	public BusinessCardTypeClickListener(MyCollectActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// "cs" opens group info keyed by the group id, and "xiaomi" passes the user id, name and
		// summary; a null or any other type falls through to the business card screen with only
		// the user id.
		if (this.item.getUserType() != null && this.item.getUserType().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", this.item.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		}else if (this.item.getUserType() != null && this.item.getUserType().equals("xiaomi")) {
    		Intent intent = new Intent();
    		intent.putExtra("xiaomi_id", this.item.getUserId());
    		intent.putExtra("name", this.item.getName());
    		intent.putExtra("summary", this.item.getSummary());
    		intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
    		activity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("other_id", this.item.getUserId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
	}
}
