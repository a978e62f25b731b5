/*
 * Opens one user's business card when a contact row is clicked: the stored user id goes as the
 * "other_id" extra to OtherBusinessCardActivity, started from the member activity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.me.OtherBusinessCardActivity;

final class ContactCardClickListener implements View.OnClickListener{
	
	private FavourMemberActivity activity = null;
	private String userId = null;
	
	public ContactCardClickListener(FavourMemberActivity activity, String userId){
		this.activity = activity;
		this.userId = userId;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("other_id", this.userId);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}

}
