/*
 * Opens a contact's business card: on click it passes the contact's user id and name, plus a
 * marker naming AddMobileContactsActivity as the caller, to OtherBusinessCardActivity, started
 * from the holding activity.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.ContactInfo;

final class ContactCardClickListener2 implements View.OnClickListener {

	private AddMobileContactsActivity activity = null;

	private ContactInfo contact = null;

	public ContactCardClickListener2(AddMobileContactsActivity callingActivity,
			ContactInfo cardInfo) {
		activity = callingActivity;
		contact = null;
		contact = cardInfo;
	}

	@Override
	public final void onClick(View v) {
		// 查看好友详情
		Intent intent = new Intent();
		// contact must be non-null by now, or the click throws.
		intent.putExtra("other_id", contact.getUserId());
		intent.putExtra("name", contact.getName());
		intent.putExtra("come_from", "AddMobileContactsActivity");
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
}
