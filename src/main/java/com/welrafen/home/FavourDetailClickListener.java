/*
 * Opens DynamicDetailsActivity for a favour item. It passes as extras the content id, the author,
 * the favour and collect states, the user type, the group's items, and the publisher's avatar,
 * name, type, title, summary and content.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.bean.DynamicItem3;
import com.welrafen.data2.GroupInfo;

final class FavourDetailClickListener implements View.OnClickListener {
	
	private FavourActivity activity;
	
	private DynamicItem3 item = null;
	
	public FavourDetailClickListener(FavourActivity activity, DynamicItem3 item)
	{
		this.activity = activity;
		this.item = null;
		
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("id", item.getContentId());
		intent.putExtra("other_id", item.getAuthorId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("collected", item.getCollected());
		
		// The group is used without a null check, so every item routed here must carry one.
		GroupInfo groupItem = item.getGroup();
		// This screen always sends "right" as "Y" with an empty "right_msg".
		intent.putExtra("right", "Y");
		intent.putExtra("right_msg", "");
		
		intent.putExtra("user_type", item.getUserType());
		intent.putExtra("user_name", item.getAuthorName());
		intent.putExtra("group_list", groupItem.getItems());
		
		intent.putExtra("publisher_avatar", item.getAuthorAvatar());
		intent.putExtra("publisher_name", item.getAuthorName());
		intent.putExtra("publish_type", item.getType());
		intent.putExtra("publish_title", item.getNewsTitle());
		intent.putExtra("publish_summary", item.getNewsSummary());
		intent.putExtra("publish_content", item.getContent());
		
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
