/*
 * Second author-tap handler, with the same three-way choice and the same extras as
 * AuthorClickListener. It is built around one SupplyInfo and the activity that starts the chosen
 * screen.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.SupplyInfo;

/**
 * Same routing as AuthorClickListener: "cs" goes to the group, "xiaomi" to
 * WelraFenXiaoMiInfoActivity, and anything else, null included, to the business card for item.getUserId().
 */
final class AuthorOrGroupClickListener implements View.OnClickListener
{
	private SupplyInfoActivity activity;
	/**
	 * Must be non-null, because onClick reads getUserType() and the other getters directly.
	 */
	private SupplyInfo item = null;
	
	public AuthorOrGroupClickListener(SupplyInfoActivity activity, SupplyInfo item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view)
	{
		// The two null checks make a missing user type fall through to the business-card branch
		// instead of throwing.
		if (item.getUserType() != null && item.getUserType().equals("cs"))
		{
    		Intent intent = new Intent();
    		intent.putExtra("group_id", item.getGroupId());
    		intent.setClass(activity, GroupInfoActivity.class);
    		activity.startActivity(intent);
		}
		else if (item.getUserType() != null && item.getUserType().equals("xiaomi"))
    	{
			Intent intent = new Intent();
			// The name and summary are copied from the list item, so the target screen shows the
			// values as they were when the list was loaded.
			intent.putExtra("xiaomi_id", item.getUserId());
			intent.putExtra("name", item.getName());
			intent.putExtra("summary", item.getSummary());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
    		activity.startActivity(intent);
    	}
    	else
    	{
    		Intent intent = new Intent();
    		// This branch is chosen for any user type other than "cs" or "xiaomi".
    		intent.putExtra("other_id", item.getUserId());
    		intent.setClass(activity, OtherBusinessCardActivity.class);
    		activity.startActivity(intent);
    	}
	}
}
