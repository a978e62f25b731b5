/*
 * Routes a click on a favour item's card to a profile screen, chosen by the item's user type and
 * id. Type "cs" opens GroupInfoActivity with "group_id". The second type check opens an info
 * screen with the id and "name". The session's own id opens MyBusinessCardActivity, and anyone
 * else opens OtherBusinessCardActivity with "other_id".
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.bean.DynamicItem3;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class FavourCardClickListener implements View.OnClickListener {
	
	private FavourActivity activity;
	
	private DynamicItem3 item = null;
	
	public FavourCardClickListener(FavourActivity activity, DynamicItem3 item)
	{
		this.activity = activity;
		this.item = null;
		
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Type checks run first, so a typed item never reaches the own-card branch; a null type
		// falls through to the id comparison.
		if (item.getUserType() != null && item.getUserType().equals("cs"))
		{
			Intent intent = new Intent();
			intent.putExtra("group_id", item.getUserId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		}
		else if (item.getUserType() != null && item.getUserType().equals("xiaomi"))
		{
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", item.getUserId());
			intent.putExtra("name", item.getName());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		}
		else if (item.getUserId() != null && item.getUserId().equals(activity.session.getUserId()))
		{
			Intent intent = new Intent();
			intent.setClass(activity, MyBusinessCardActivity.class);
			activity.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("other_id", item.getUserId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
	}
}
