/*
 * Sends a tap on a publisher link to one of three profile screens chosen by the item's user type.
 * Each screen gets different extras: a group id, a user id with name and summary, or a user id
 * alone.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

/**
 * Same routing as ProfileClickListener: "cs" opens the group page, "xiaomi" opens the
 * WelraFenXiaoMi info page, and anything else opens a business card.
 */
final class ProfileLinkClickListener implements View.OnClickListener
{
	private AllActivity activity = null;
	private DynamicItem item = null;
	
	public ProfileLinkClickListener(AllActivity activity, DynamicItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Each type test checks for null first, so a null type falls through to the business card
		// branch.
		if (item.getUserType() != null && item.getUserType().equals("cs"))
		{
	        Intent intent = new Intent();
	        intent.putExtra("group_id", item.getGroupId());
	        intent.setClass(activity, GroupInfoActivity.class);
	        activity.startActivity(intent);
		}
		else if (item.getUserType() != null && item.getUserType().equals("xiaomi"))
		{
			// Only this branch adds the name and summary alongside the id.
			Intent intent = new Intent();
	        intent.putExtra("xiaomi_id", item.getUserId());
			intent.putExtra("name", item.getName());
			intent.putExtra("summary", item.getSummary());
	        intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
	        activity.startActivity(intent);
		}
		else
		{
			// other_id carries the publisher's user id, the same key DetailClickListener uses.
			Intent intent = new Intent();
			intent.putExtra("other_id", item.getUserId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
	}
}
