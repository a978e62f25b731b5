/*
 * Opens the details screen for a tapped item without checking comment rights, copying its fields,
 * its rights flag, its message and its group list into intent extras.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.model.DynamicItem;

final class DetailClickListener implements View.OnClickListener
{
	private AllActivity activity = null;
	private DynamicItem item = null;
	
	public DetailClickListener(AllActivity activity, DynamicItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("collected", item.getCollected());
		// With no rights check, the extras carry whatever the GroupInfo holds; for an item that
		// may comment, the list parser never sets its subtitle or its items.
		GroupInfo commentInfo = item.getCommentRights();
		intent.putExtra("right", commentInfo.getTitle());
		intent.putExtra("right_msg", commentInfo.getSubtitle());
		intent.putExtra("user_type", item.getUserType());
		intent.putExtra("user_name", item.getName());
		intent.putExtra("group_list", commentInfo.getItems());
		intent.putExtra("publisher_avatar", item.getAvatar());
		// The name goes out twice, as user_name and as publisher_name.
		intent.putExtra("publisher_name", item.getName());
		intent.putExtra("publish_type", item.getType());
		intent.putExtra("publish_title", item.getNewsTitle());
		intent.putExtra("publish_summary", item.getNewsSummary());
		intent.putExtra("publish_content", item.getContent());
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
