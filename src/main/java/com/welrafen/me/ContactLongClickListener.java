/*
 * Shows a two-item dialog on a long press of a contact, which ContactDeleteClickListener handles
 * using this listener's activity and friendId.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class ContactLongClickListener implements View.OnLongClickListener {
	
	ContactsActivity activity=null;
	String friendId=null;
	
	public ContactLongClickListener(ContactsActivity contactsActivity,String friend_id){
		activity=contactsActivity;
		friendId=friend_id;
	}

	@Override
	public final boolean onLongClick(View v) {
		final String[] items = new String[]{"删除好友","取消"};
		final AlertDialog dialog = new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setItems(items, new ContactDeleteClickListener(this))
		.show();
		// Returning true consumes the long press, so no ordinary click fires after it.
		return true;
	}
}
