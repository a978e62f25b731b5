/*
 * Routes a tap on a published feed item either to its detail screen or to a list of groups,
 * depending on the flag held in the item's GroupInfo title. Both paths copy values from
 * ProfileData and GroupInfo into Intent extras and start the activity from the adapter's context.
 */
package com.welrafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.ProfileData;
import com.welrafen.home.DynamicDetailsActivity;

final class PublishClickListener implements View.OnClickListener {
	
	private FeedAdapter owner;
	private ProfileData item = null;

	public PublishClickListener(FeedAdapter owner, ProfileData item) {
		super();
		this.owner = owner;
		this.item = null;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// getGroup must not return null, because its title is read straight away.
		GroupInfo group = item.getGroup();
		// "Y" means the user may open the details; otherwise show the groups that grant access
		if (group.getTitle() != null && group.getTitle().equals("Y")) {
			Intent intent = new Intent();
			intent.putExtra("id", item.getName());
			intent.putExtra("favour", item.getFavourFlag());
			intent.putExtra("other_id", item.getBirthday());
			intent.putExtra("collected", item.getCollectedFlag());
			intent.putExtra("right", group.getTitle());
			intent.putExtra("right_msg", group.getSubtitle());
			intent.putExtra("user_type", item.getCompany());
			intent.putExtra("user_name", item.getProvince());
			intent.putExtra("group_list", group.getItems());
			intent.putExtra("publisher_avatar", item.getCity());
			// getProvince fills both user_name and publisher_name.
			intent.putExtra("publisher_name", item.getProvince());
			intent.putExtra("publish_type", item.getGender());
			intent.putExtra("publish_title", item.getPublishTitle());
			intent.putExtra("publish_summary", item.getPublishSummary());
			intent.putExtra("publish_content", item.getQq());
			intent.setClass(owner.context, DynamicDetailsActivity.class);
			owner.context.startActivity(intent);
		} else {
			// This branch sends only the message, user type, user name and group list, without the
			// item id or flags.
			Intent intent = new Intent();
			intent.putExtra("right_msg", group.getSubtitle());
			intent.putExtra("user_type", item.getCompany());
			intent.putExtra("user_name", item.getProvince());
			intent.putExtra("group_list", group.getItems());
			intent.setClass(owner.context, CommentRightGroupListActivity.class);
			// Right after this launch the context is cast to Activity, which throws
			// ClassCastException for any other context, and overridePendingTransition then
			// replaces this launch's animation.
			owner.context.startActivity(intent);
			((Activity) owner.context).overridePendingTransition(2130968582, 2130968580);
		}
	}

}
