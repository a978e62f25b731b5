/*
 * Opens OtherBusinessCardActivity from AddFriendActivity for the user id given at construction.
 * The id is passed as the "other_id" extra, the key the card screen is also opened with elsewhere.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OpenCardFromAddFriendListener implements View.OnClickListener {

	private AddFriendActivity activity = null;
	private String otherId = null;
	
	public OpenCardFromAddFriendListener(AddFriendActivity activity, String otherId) {
		this.activity = activity;
		this.otherId = otherId;
	}

	@Override
	public final void onClick(View v) {
		Intent cardIntent = new Intent();
		cardIntent.putExtra("other_id", otherId);
		cardIntent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(cardIntent);
	}
}
