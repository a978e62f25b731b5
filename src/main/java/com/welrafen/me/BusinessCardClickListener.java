/*
 * Opens a business card screen when a row is tapped. If the row's user id equals the session's
 * user id it opens the user's own card; otherwise it opens another user's card and passes the id
 * as the "other_id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

/**
 * Opens the business card of the clicked user
 */
final class BusinessCardClickListener implements View.OnClickListener {

	private FriendInviteActivity activity = null;

	private String otherUserId = null;

	public BusinessCardClickListener(FriendInviteActivity activity, String otherUserId) {
		this.activity = activity;
		this.otherUserId = null;
		this.otherUserId = otherUserId;
	}

	@Override
	public void onClick(View v) {
		// A null id falls through to the else branch and is sent as a null extra.
		if(otherUserId != null && otherUserId.equals(this.activity.session.getUserId())) {
			Intent intent = new Intent();
			intent.setClass(this.activity, MyBusinessCardActivity.class);
			this.activity.startActivity(intent);			
		} else {
			Intent intent = new Intent();
			intent.putExtra("other_id", otherUserId);
			intent.setClass(this.activity, OtherBusinessCardActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
