/*
 * Opens a screen for a dynamic item's author, chosen by user type. "cs" opens group info by group
 * id, and "xiaomi" opens that info screen with id, name and summary. Any other type, including
 * null, opens the business card by user id.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

final class MemberAvatarClickListener implements OnClickListener{
	private GroupDynamicActivity activity = null;
	private DynamicItem item = null;

	public MemberAvatarClickListener(GroupDynamicActivity activity,DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		if(item.getUserType()!=null && item.getUserType().equals("cs")){
			Intent newIntent = new Intent();
			newIntent.putExtra("group_id", item.getGroupId());	
			newIntent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(newIntent);
			// Each branch returns after starting its screen, so one click opens only one screen.
			return;
		}else if(item.getUserType()!=null && item.getUserType().equals("xiaomi")){
			Intent newIntent = new Intent();
			newIntent.putExtra("xiaomi_id", item.getUserId());
			newIntent.putExtra("name", item.getName());
			newIntent.putExtra("summary", item.getSummary());
			newIntent.setClass(activity,WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(newIntent);
			return;
		}

		Intent newIntent = new Intent();
		newIntent.putExtra("other_id", item.getUserId());
		newIntent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(newIntent);
	}
	
}
