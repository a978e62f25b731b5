/*
 * Opens OtherBusinessCardActivity for a ContactInfo when clicked. The user id and name are read
 * from the contact at click time, so changes made to that object after construction are sent
 * along.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.ContactInfo;

final class OpenContactCardClickListener implements View.OnClickListener {
	private AddMobileContactsActivity activity;
	
	private ContactInfo contact = null;
	
	public OpenContactCardClickListener(AddMobileContactsActivity activity, ContactInfo contact) {
		this.activity = activity;
		
		this.contact = null;
		
		this.contact = contact;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		// contact must be non-null by the time of the click, because its getters are called here.
		intent.putExtra("other_id", this.contact.getUserId());
		intent.putExtra("name", this.contact.getName());
		intent.putExtra("come_from", "AddMobileContactsActivity");
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
}
