/*
 * Opens the detail screen for a collected item with the same id, flag, author and comment-rights
 * extras as the basic listener, plus the publish type, news title and news summary.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class DynamicDetailsFullClickListener implements View.OnClickListener {

	private MyCollectActivity activity;
	private DynamicItem item = null;

	public DynamicDetailsFullClickListener(MyCollectActivity activity, DynamicItem item) {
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
		
		// The rights title, subtitle and group items go out as right, right_msg and group_list; a
		// null rights object makes the click throw.
		GroupInfo gInfo = this.item.getCommentRights();
		intent.putExtra("right", gInfo.getTitle());
		intent.putExtra("right_msg", gInfo.getSubtitle());
		intent.putExtra("user_type", this.item.getUserType());
		intent.putExtra("user_name", this.item.getName());
		intent.putExtra("group_list", gInfo.getItems());
		intent.putExtra("publisher_avatar", item.getAvatar());
		intent.putExtra("publisher_name", item.getName());
		// These three extras are the only additions over the basic listener.
		intent.putExtra("publish_type", item.getType());
		intent.putExtra("publish_title", item.getNewsTitle());
		intent.putExtra("publish_summary", item.getNewsSummary());
		intent.putExtra("publish_content", item.getContent());
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
