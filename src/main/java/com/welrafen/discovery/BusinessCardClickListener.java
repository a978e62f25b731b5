/*
 * Opens a business card screen for the nearby-user row that was clicked. It shows the signed-in
 * user's own card when the stored id matches the current user, and otherwise another person's
 * card, with the id passed as the "other_id" extra.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class BusinessCardClickListener implements View.OnClickListener {

	private PeopleNearbyActivity activity;
	private String userId = null;
	
	public BusinessCardClickListener(PeopleNearbyActivity activity, String userId) {
		this.activity = activity;
		this.userId = null;
		this.userId = userId;
	}
	
	@Override
	public final void onClick(View v) {
		// The null check stops equals from being called on a missing id. A null userId falls to
		// the else branch and starts the other-card screen with a null "other_id".
		if(userId!=null && userId.equals(activity.currentUser.getUserId())){
			Intent intent = new Intent();
			intent.setClass(activity, MyBusinessCardActivity.class);
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("other_id", userId);
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
	}

}
