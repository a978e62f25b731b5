/*
 * Routes a click on a feed author's avatar to one of three screens, chosen by the entry's company
 * value. The value "cs" opens group info with the school value as "group_id". A second recognized
 * value opens an info screen with birthday, province and job as the id, name and summary. Any
 * other value, including null, opens a business card screen with the birthday value as "other_id".
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.ProfileData;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class FeedAuthorClickListener implements View.OnClickListener
{
    private FeedAdapter adapter = null;
    private ProfileData feed = null;

    public FeedAuthorClickListener(FeedAdapter adapter, ProfileData feed)
    {
	this.adapter = adapter;
	this.feed = feed;
    }

    @Override
    public final void onClick(View v)
    {
	if (feed.getCompany() != null && feed.getCompany().equals("cs"))
	{
	    Intent intent = new Intent();
	    intent.putExtra("group_id", feed.getSchool());
	    intent.setClass(adapter.context, GroupInfoActivity.class);
	    adapter.context.startActivity(intent);
	} else if (feed.getCompany() != null
		&& feed.getCompany().equals("xiaomi"))
	{
	    Intent intent = new Intent();
	    intent.putExtra("xiaomi_id", feed.getBirthday());
	    intent.putExtra("name", feed.getProvince());
	    intent.putExtra("summary", feed.getJob());
	    intent.setClass(adapter.context, WelraFenXiaoMiInfoActivity.class);
	    adapter.context.startActivity(intent);
	} else
	{
	    Intent intent = new Intent();
	    intent.putExtra("other_id", feed.getBirthday());
	    intent.setClass(adapter.context, OtherBusinessCardActivity.class);
	    adapter.context.startActivity(intent);
	}
    }
}
