/*
 * Opens the details screen when the item's comment rights allow commenting, and otherwise opens
 * the list of groups that grant the right. Item fields, the rights flag, the message and the group
 * list travel as intent extras.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.data2.GroupInfo;
import com.welrafen.model.DynamicItem;

final class CommentClickListener implements View.OnClickListener
{
	private AllActivity activity = null;
	private DynamicItem item = null;
	
	public CommentClickListener(AllActivity activity, DynamicItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The item must carry a GroupInfo, or this throws NullPointerException; when the list is
		// parsed, its title receives the rights flag and its subtitle receives the refusal
		// message.
		GroupInfo commentInfo = item.getCommentRights();
		// Only an exact "Y" opens the details; the empty title that the parser gives for a null
		// right takes the group-list branch.
		if (commentInfo.getTitle() != null && commentInfo.getTitle().equals("Y"))
		{
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			intent.putExtra("favour", item.getFavour());
			intent.putExtra("other_id", item.getUserId());
			intent.putExtra("collected", item.getCollected());
			intent.putExtra("right", commentInfo.getTitle());
			intent.putExtra("right_msg", commentInfo.getSubtitle());
			intent.putExtra("user_type", item.getUserType());
			intent.putExtra("user_name", item.getName());
			intent.putExtra("group_list", commentInfo.getItems());
			intent.putExtra("publisher_avatar", item.getAvatar());
			intent.putExtra("publisher_name", item.getName());
			intent.putExtra("publish_type", item.getType());
			intent.putExtra("publish_title", item.getNewsTitle());
			intent.putExtra("publish_summary", item.getNewsSummary());
			intent.putExtra("publish_content", item.getContent());
			// These are the same extras that DetailClickListener sends, so the details screen gets
			// the same data from either entry point.
			intent.setClass(activity, DynamicDetailsActivity.class);
			activity.startActivity(intent);
		}
		else
		{
			// The refused branch sends only the message, the user fields and the group list, and
			// slides the new screen in from the right.
			Intent intent = new Intent();
			intent.putExtra("right_msg", commentInfo.getSubtitle());
			intent.putExtra("user_type", item.getUserType());
			intent.putExtra("user_name", item.getName());
			intent.putExtra("group_list", commentInfo.getItems());
			intent.setClass(activity, CommentRightGroupListActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left);
		}
	}
}
