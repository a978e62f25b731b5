/*
 * Opens a profile screen for the author of one DynamicItem when its avatar is tapped, choosing the
 * target screen by the item's user type. The listener holds the hosting GroupDynamicActivity and
 * the item, and each click builds a fresh explicit Intent and starts it from that activity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenSecretariatActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

final class AvatarClickListener2 implements View.OnClickListener {
	
	private GroupDynamicActivity activity = null;
	private DynamicItem dynamic = null;
	
	public AvatarClickListener2(GroupDynamicActivity activity, DynamicItem dynamic) {
		
		this.activity = activity;
		this.dynamic = dynamic;
	}
	
	@Override
	public void onClick(View v) {
		
		// Routing: "cs" opens GroupInfoActivity by group id, "xiaomi" opens
		// WelraFenSecretariatActivity with id, name and summary, and anything else, including a
		// null type, opens OtherBusinessCardActivity by user id.
		if(this.dynamic.getUserType() != null && this.dynamic.getUserType().equals("cs")) {

			Intent intent2 = new Intent();  
			intent2.putExtra("group_id", this.dynamic.getGroupId());
			intent2.setClass(this.activity, GroupInfoActivity.class);
			this.activity.startActivity(intent2);
		} else if(this.dynamic.getUserType() != null && this.dynamic.getUserType().equals("xiaomi")) {
			
			Intent intent3 = new Intent();  
			intent3.putExtra("other_id", this.dynamic.getUserId());
			intent3.putExtra("name", this.dynamic.getName());
			intent3.putExtra("summary", this.dynamic.getSummary());
			intent3.setClass(this.activity, WelraFenSecretariatActivity.class);
			this.activity.startActivity(intent3);
		} else {
			
			Intent intent4 = new Intent();  
			intent4.putExtra("other_id", this.dynamic.getUserId());
			intent4.setClass(this.activity, OtherBusinessCardActivity.class);
			this.activity.startActivity(intent4);
		}
	}

}
