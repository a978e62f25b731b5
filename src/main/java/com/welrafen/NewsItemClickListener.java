/*
 * Handles a tap on one news row of the search results, routing on the item's user type. "cs" opens
 * GroupInfoActivity for the item's group. "xiaomi" opens WelraFenXiaoMiInfoActivity with the user
 * id, name and summary. Every other value opens OtherBusinessCardActivity for the posting user.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

final class NewsItemClickListener implements View.OnClickListener {

	private SearchActivity activity;
	private DynamicItem item = null;
	
	public NewsItemClickListener(SearchActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = null;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		// The null checks mean an item with no user type goes to the business-card branch instead
		// of throwing.
		if (item.getUserType() != null && item.getUserType().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", item.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		} else if (item.getUserType() != null && item.getUserType().equals("xiaomi")) {
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", item.getUserId());
			intent.putExtra("name", item.getName());
			intent.putExtra("summary", item.getSummary());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		} else {
			Intent jumpBusinessCard = new Intent();
			jumpBusinessCard.putExtra("other_id", item.getUserId());
			jumpBusinessCard.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(jumpBusinessCard);
		}
	}
	
}
