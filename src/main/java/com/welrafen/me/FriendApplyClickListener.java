/*
 * Sends a friend request for one contact row when clicked, starting a FriendRequestByPositionTask
 * with the contact's user id and the row position given at construction.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.ContactInfo;

final class FriendApplyClickListener implements View.OnClickListener {
	private AddMobileContactsActivity activity;
    private int position = 0;
	private ContactInfo contact = null;

    public FriendApplyClickListener(AddMobileContactsActivity activity, int position, ContactInfo contact) {
    	this.activity = activity;
    	
        this.position = position;
        this.contact = contact;
    }
    
	@Override
	public final void onClick(View view) {
		String otherId = this.contact.getUserId();
		
		// A new task is built on every click because an AsyncTask instance can be executed only
		// once; it is kept in the activity's positionRequestTask field.
		activity.positionRequestTask = new FriendRequestByPositionTask(activity, activity.loginInfo, position);
		activity.positionRequestTask.execute(new String[] { otherId });
	}
}
