/*
 * On click, opens the detail screen for one dynamic item and passes its ids, favour and collected
 * flags, comment rights and publish content as intent extras.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class DynamicDetailsClickListener implements OnClickListener{
	private GroupDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public DynamicDetailsClickListener(GroupDynamicActivity activity,DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {

		Intent newIntent = new Intent();
		newIntent.putExtra("id", item.getId());
		newIntent.putExtra("favour", item.getFavour());
		newIntent.putExtra("other_id", item.getUserId());
		newIntent.putExtra("collected", item.getCollected());
		
		// Unlike the comment listener, this sends the rights whatever the flag is, so an item
		// without "Y" still opens the details screen.
		GroupInfo mGroupInfo = item.getCommentRights();
		newIntent.putExtra("right", mGroupInfo.getTitle());
		newIntent.putExtra("right_msg", mGroupInfo.getSubtitle());
		newIntent.putExtra("user_type", item.getUserType());
		// user_name and publisher_name both carry the item's name.
		newIntent.putExtra("user_name", item.getName());
		newIntent.putExtra("group_list", mGroupInfo.getItems());
		newIntent.putExtra("publisher_avatar", item.getAvatar());
		newIntent.putExtra("publisher_name", item.getName());
		newIntent.putExtra("publish_type", item.getType());
		newIntent.putExtra("publish_title", item.getNewsTitle());
		newIntent.putExtra("publish_summary", item.getNewsSummary());
		newIntent.putExtra("publish_content", item.getContent());

		newIntent.setClass(activity ,DynamicDetailsActivity.class);
		activity.startActivity(newIntent);
	}
}
