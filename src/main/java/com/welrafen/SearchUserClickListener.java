/*
 * Routes a tapped user entry from search results to the matching screen: group info, a profile by
 * id, the user's own card, or another user's card. The choice uses the item's type and user id and
 * the activity's logged-in user, read when the click happens.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class SearchUserClickListener implements View.OnClickListener {
	private SearchActivity activity;
	
	private DynamicItem item = null;

	public SearchUserClickListener(SearchActivity activity, DynamicItem item) {
		this.activity = activity;
		
		this.item = item;
	}

	@Override
	public final void onClick(View v) {    			
		// The cs and xiaomi type checks come before the owner comparison, so those types never
		// reach the own-card branch. A null type skips both and compares ids.
		if(this.item.getUserType() != null && this.item.getUserType().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", this.item.getGroupId());
			intent.setClass(this.activity, GroupInfoActivity.class);
			this.activity.startActivity(intent);
		} else if(this.item.getUserType() != null && this.item.getUserType().equals("xiaomi")) {
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", this.item.getUserId());
			intent.putExtra("name", this.item.getName());
			intent.putExtra("summary", this.item.getSummary());
			intent.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
			this.activity.startActivity(intent);
		} else if(this.item.getUserId() != null && this.item.getUserId().equals(this.activity.loginUser.getUserId())) {
			Intent intent = new Intent();
			intent.setClass(this.activity, MyBusinessCardActivity.class);
			this.activity.startActivity(intent);			
		} else {
			// A null user id also lands here, sending other_id as null.
			Intent intent = new Intent();
			intent.putExtra("other_id", this.item.getUserId());
			intent.setClass(this.activity, OtherBusinessCardActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
