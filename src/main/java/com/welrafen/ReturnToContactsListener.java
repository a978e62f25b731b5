/*
 * On a dialog button tap, opens ContactsActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities
 * stacked above an existing instance are closed, and finishes the add-contacts screen.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrafen.me.ContactsActivity;

final class ReturnToContactsListener implements DialogInterface.OnClickListener
{
	private AddMobileContactsActivity activity;
	
	ReturnToContactsListener(AddMobileContactsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this.activity, ContactsActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
