/*
 * Opens the detail screen for a collected item, packing its id, favour and collected flags, author
 * fields, content and comment-rights data into intent extras.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class DynamicDetailsBasicClickListener implements View.OnClickListener {

	private MyCollectActivity activity;
	private DynamicItem item = null;

	public DynamicDetailsBasicClickListener(MyCollectActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("collected", item.getCollected());
		
		// The comment rights object is used without a null check, so the item must carry one or
		// the click throws a NullPointerException.
		GroupInfo gInfo = this.item.getCommentRights();
		intent.putExtra("right", gInfo.getTitle());
		intent.putExtra("right_msg", gInfo.getSubtitle());
		intent.putExtra("user_type", this.item.getUserType());
		// The item's name is sent under both user_name and publisher_name.
		intent.putExtra("user_name", this.item.getName());
		intent.putExtra("group_list", gInfo.getItems());
		intent.putExtra("publisher_avatar", item.getAvatar());
		intent.putExtra("publisher_name", item.getName());
		intent.putExtra("publish_content", item.getContent());
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
