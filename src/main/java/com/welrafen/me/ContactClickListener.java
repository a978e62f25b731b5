/*
 * Routes a tap on a contact row to one of two screens, chosen by where ContactsActivity was opened
 * from: the chat composer when it came from the message list, otherwise that contact's business
 * card.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class ContactClickListener implements View.OnClickListener 
{
	private ContactsActivity activity = null;
	private String otherId = null;
	private String otherName = null;
	private String otherAvatar = null;
	private String userType = null;
	
	public ContactClickListener(ContactsActivity activity, String otherId, String otherName
			, String otherAvatar, String userType)
	{
		this.activity = activity;
		this.otherId = otherId;
		this.otherName = otherName;
		this.otherAvatar = otherAvatar;
		this.userType = null;
	}

	@Override
	public final void onClick(View view) 
	{
		// comeFrom is read at click time rather than at construction, and a null origin falls
		// through to the business-card branch.
		if (activity.comeFrom != null && activity.comeFrom.equals("MessageActivity")) {
			Intent intent = new Intent();
			intent.putExtra("other_id", otherId);
			intent.putExtra("other_name", otherName);
			intent.putExtra("other_avatar", otherAvatar);
			intent.putExtra("user_type", userType);
			intent.setClass(activity, SendMessageActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("other_id", otherId);
			intent.putExtra("name", otherName);
			intent.putExtra("come_from", "ContactActivity");
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
	}
}
