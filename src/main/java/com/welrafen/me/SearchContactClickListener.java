/*
 * Sends a friend request to a fixed user id when clicked, building a new FriendRequestTask each
 * time because an AsyncTask runs only once, and keeps it in the activity's requestTask field.
 */
package com.welrafen.me;

import android.view.View;

final class SearchContactClickListener implements View.OnClickListener {
	private AddMobileContactsActivity activity;
	private String userId = null;
	
    public SearchContactClickListener(AddMobileContactsActivity activity, String userId) {
    	this.activity = activity;

        this.userId = userId;
    }
	
	@Override
	public final void onClick(View view) {
		String otherId = this.userId;
		activity.requestTask = new FriendRequestTask(activity, activity.loginInfo, this.userId);
		activity.requestTask.execute(otherId);
	}
}
