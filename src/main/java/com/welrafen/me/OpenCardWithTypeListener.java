/*
 * Opens OtherBusinessCardActivity from OtherDynamicActivity. It passes the user id as "other_id",
 * the same key used when the card is opened from AddFriendActivity, and the user type as
 * "user_type".
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OpenCardWithTypeListener implements View.OnClickListener{
	private OtherDynamicActivity activity = null;
	private String id=null;
	private String userType = null ;
	
	public OpenCardWithTypeListener(OtherDynamicActivity activity, String ids,String userType) {
		this.activity = activity;
		id = ids;
		this.userType = userType ;
	}
	@Override
	public void onClick(View v) {
		Intent cardIntent = new Intent();
		cardIntent.putExtra("other_id", id);
		cardIntent.putExtra("user_type", userType);
		cardIntent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(cardIntent);
	}
	
}
