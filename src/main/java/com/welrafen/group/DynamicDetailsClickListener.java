package com.welrafen.group;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

/**
 * Opens the dynamic details screen, passing the item's fields and its comment right as extras.
 */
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
		newIntent.putExtra("other_id", item.getPublisherId());
		newIntent.putExtra("collected", item.getCollected());
		
		// getCommentRight must not be null, because its id, name and members are read straight
		// away.
		GroupInfo mGroupInfo = item.getCommentRight();
		newIntent.putExtra("right", mGroupInfo.getId());
		newIntent.putExtra("right_msg", mGroupInfo.getName());
		newIntent.putExtra("user_type", item.getUserType());
		// The publisher name is sent twice, as "user_name" and as "publisher_name".
		newIntent.putExtra("user_name", item.getPublisherName());
		newIntent.putExtra("group_list", mGroupInfo.getMembers());
		newIntent.putExtra("publisher_avatar", item.getPublisherAvatar());
		newIntent.putExtra("publisher_name", item.getPublisherName());
		newIntent.putExtra("publish_type", item.getPublishType());
		newIntent.putExtra("publish_title", item.getPublishTitle());
		newIntent.putExtra("publish_summary", item.getPublishSummary());
		newIntent.putExtra("publish_content", item.getPublishContent());

		newIntent.setClass(activity ,DynamicDetailsActivity.class);
		activity.startActivity(newIntent);
	}
}
