/*
 * Opens DynamicDetailsActivity for one dynamic item on click. It packs the item's fields, the
 * activity's groupSettings flags and the item's comment rights into intent extras. Unlike
 * OpenDynamicDetailsListener, it opens the details page whatever the rights say, and it also
 * passes the current group id and the two forbidden flags.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

final class DynamicDetailsLaunchListener implements View.OnClickListener {

	private GroupDynamicActivity activity;
	private DynamicItem item = null;
	
	public DynamicDetailsLaunchListener(GroupDynamicActivity activity, DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("collected", item.getCollected());
		intent.putExtra("current_group_id", item.getGroupId());
		// The two forbidden flags come from the activity's groupSettings rather than from the
		// item, so every item opened from this activity gets the same values.
		intent.putExtra("forbidden_dynamic_comment", activity.groupSettings.getForbiddenDynamicComment());
		intent.putExtra("forbidden_user_card", activity.groupSettings.getForbiddenUserCard());
		// The comment rights come as a GroupInfo: its title becomes the right flag, its subtitle
		// the message and its items the group list. A null rights object throws
		// NullPointerException here, before any activity starts.
		GroupInfo right = item.getCommentRights();
		intent.putExtra("right", right.getTitle());
		intent.putExtra("right_msg", right.getSubtitle());
		intent.putExtra("user_type", item.getUserType());
		intent.putExtra("user_name", item.getName());
		intent.putExtra("group_list", right.getItems());
		intent.putExtra("publisher_avatar", item.getAvatar());
		// publisher_name and user_name both take getName(), so the detail page receives the same
		// name under two keys.
		intent.putExtra("publisher_name", item.getName());
		intent.putExtra("publish_type", item.getType());
		intent.putExtra("publish_title", item.getNewsTitle());
		intent.putExtra("publish_summary", item.getNewsSummary());
		intent.putExtra("publish_content", item.getContent());
		intent.putExtra("publish_pic_url", item.getNewsImage());
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}

}
