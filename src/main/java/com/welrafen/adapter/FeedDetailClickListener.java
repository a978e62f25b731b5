/*
 * Opens the dynamic details screen for a feed entry by copying its fields into extras. The
 * collected flag goes under "favour" and the favour flag under "collected", and the province is
 * sent under both "user_name" and "publisher_name". The entry's GroupInfo must be non-null,
 * because its title, subtitle and items are read without a check.
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.ProfileData;
import com.welrafen.home.DynamicDetailsActivity;

final class FeedDetailClickListener implements View.OnClickListener
{
    private FeedAdapter adapter = null;
    private ProfileData feed = null;

    public FeedDetailClickListener(FeedAdapter adapter, ProfileData feed)
    {
	this.adapter = adapter;
	this.feed = feed;
    }

    @Override
    public final void onClick(View v)
    {
	Intent intent = new Intent();
	intent.putExtra("id", feed.getName());
	intent.putExtra("favour", feed.getCollectedFlag());
	intent.putExtra("other_id", feed.getBirthday());
	intent.putExtra("collected", feed.getFavourFlag());
	GroupInfo groupInfo = feed.getGroupInfo();
	intent.putExtra("right", groupInfo.getTitle());
	intent.putExtra("right_msg", groupInfo.getSubtitle());
	intent.putExtra("user_type", feed.getCompany());
	intent.putExtra("user_name", feed.getProvince());
	intent.putExtra("group_list", groupInfo.getItems());
	intent.putExtra("publisher_avatar", feed.getCity());
	intent.putExtra("publisher_name", feed.getProvince());
	intent.putExtra("publish_type", feed.getGender());
	intent.putExtra("publish_title", feed.getTitle());
	intent.putExtra("publish_summary", feed.getSummary());
	intent.putExtra("publish_content", feed.getContent());
	intent.setClass(adapter.context, DynamicDetailsActivity.class);
	adapter.context.startActivity(intent);
    }
}
