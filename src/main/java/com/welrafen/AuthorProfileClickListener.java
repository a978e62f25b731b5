/*
 * Opens the profile screen that matches the publisher of a feed item: group info for the "cs"
 * type, the info screen for the "xiaomi" type, the signed-in user's own card, or another user's
 * card. The host activity and the item are fixed at construction. The signed-in user's id is read
 * from the activity's userInfo field at click time.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class AuthorProfileClickListener implements OnClickListener { 
	private LabelSearchDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public AuthorProfileClickListener(LabelSearchDynamicActivity activity,
			DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Checks run in order, so the "cs" and "xiaomi" types win before any user-id comparison is
		// made. The null checks keep equals from being called on a missing type.
		if (this.item.getUserType() != null && this.item.getUserType().equals("cs")) {
			// Publisher is a group
			Intent intent = new Intent();
			intent.putExtra("group_id", this.item.getGroupId());
			intent.setClass(this.activity, GroupInfoActivity.class);
			this.activity.startActivity(intent);
		} else if (this.item.getUserType() != null && this.item.getUserType().equals("xiaomi")) {
			// User type: WelraFen Xiaomi
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", this.item.getUserId());
			intent.putExtra("name", this.item.getName());
			intent.putExtra("summary", this.item.getSummary());
			intent.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
			this.activity.startActivity(intent);
		} else if (this.item.getUserId() != null && this.item.getUserId().equals(this.activity.userInfo.getUserId())) {
			// User type: User
			Intent intent = new Intent();
			// The own card is opened without any id extra.
			intent.setClass(this.activity,
					MyBusinessCardActivity.class);
			this.activity.startActivity(intent);
		} else {
			// User type: User
			Intent intent = new Intent();
			// The item's user id is passed as other_id, even when it is null.
			intent.putExtra("other_id", this.item.getUserId());
			intent.setClass(this.activity,
					OtherBusinessCardActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
