/*
 * Opens the detail screen for a feed item. It copies the item's id, like and collect state, group
 * id, publisher data, content fields and comment-right info into the intent. Unlike the other
 * listeners alongside it, it accepts any Activity rather than LabelSearchDynamicActivity.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

final class DynamicDetailsClickListener implements OnClickListener { 
	private android.app.Activity activity = null;
	private DynamicItem item = null;
	
	public DynamicDetailsClickListener(android.app.Activity activity,
			DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Redirect DynamicDetails
		Intent intent = new Intent();
		intent.putExtra("id", this.item.getId());
		intent.putExtra("favour", this.item.getFavour());
		intent.putExtra("other_id", this.item.getUserId());
		intent.putExtra("collected", this.item.getCollected());
		// current_group_id is sent here but not by CommentClickListener.
		intent.putExtra("current_group_id", this.item.getGroupId());
		// Comment rights are read without a null check. A null value throws here, and the screen
		// is never opened.
		GroupInfo rightInfo = this.item.getCommentRights();
		intent.putExtra("right", rightInfo.getTitle());
		intent.putExtra("right_msg", rightInfo.getSubtitle());
		intent.putExtra("user_type", this.item.getUserType());
		intent.putExtra("user_name", this.item.getName());
		intent.putExtra("group_list", rightInfo.getItems());
		intent.putExtra("publisher_avatar", this.item.getAvatar());
		// publisher_name carries the same value as user_name.
		intent.putExtra("publisher_name", this.item.getName());
		intent.putExtra("publish_type", this.item.getType());
		intent.putExtra("publish_title", this.item.getNewsTitle());
		intent.putExtra("publish_summary", this.item.getNewsSummary());
		intent.putExtra("publish_content", this.item.getContent());
		intent.putExtra("publish_pic_url", this.item.getNewsImage());
		intent.setClass(this.activity, DynamicDetailsActivity.class);
		this.activity.startActivity(intent); 
	}
}
