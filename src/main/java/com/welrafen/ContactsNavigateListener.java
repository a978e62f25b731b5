/*
 * Dialog button handler that returns from AddMobileContactsActivity to ContactsActivity, using
 * FLAG_ACTIVITY_CLEAR_TOP to drop activities above an existing ContactsActivity, then finishes the
 * current screen; the button index is ignored.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrafen.me.ContactsActivity;

final class ContactsNavigateListener implements DialogInterface.OnClickListener {
	private AddMobileContactsActivity activity;

	ContactsNavigateListener(AddMobileContactsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, ContactsActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
