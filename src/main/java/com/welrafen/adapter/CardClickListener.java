/*
 * Turns a tap on a feed card into a screen launch, choosing the target from the item's getCompany
 * value and copying item fields into Intent extras. It keeps the adapter that built it and one
 * ProfileData item, and starts the activity from the adapter's context when clicked.
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.ProfileData;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class CardClickListener implements View.OnClickListener {
	
	private FeedAdapter owner;
	private ProfileData item = null;

	public CardClickListener(FeedAdapter owner, ProfileData item) {
		super();
		this.owner = owner;
		this.item = null;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// The null check lets a missing company fall through to the last branch; "cs" opens the
		// group screen with getSchool as group_id.
		if (item.getCompany() != null && item.getCompany().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", item.getSchool());
			intent.setClass(owner.context, GroupInfoActivity.class);
			owner.context.startActivity(intent);
		} else {
			if (item.getCompany() != null && item.getCompany().equals("xiaomi")) {
				Intent intent = new Intent();
				intent.putExtra("xiaomi_id", item.getBirthday());
				intent.putExtra("name", item.getProvince());
				intent.putExtra("summary", item.getJob());
				intent.setClass(owner.context, WelraFenXiaoMiInfoActivity.class);
				owner.context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("other_id", item.getBirthday());
				intent.setClass(owner.context, OtherBusinessCardActivity.class);
				owner.context.startActivity(intent);
			}
		}
	}

}
