package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrafen.me.ContactsActivity;

final class ReturnToContactsListener implements DialogInterface.OnClickListener
{
	private AddMobileContactsActivity activity;
	
	ReturnToContactsListener(AddMobileContactsActivity paramActivity) {
		this.activity = paramActivity;
	}

	/**
	 * Opens ContactsActivity and finishes this activity so it does not stay on the back stack.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		Intent localIntent = new Intent();
		localIntent.setFlags(67108864);
		localIntent.setClass(this.activity, ContactsActivity.class);
		this.activity.startActivity(localIntent);
		this.activity.finish();
	}
}
