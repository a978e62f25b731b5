/*
 * Five package-private view references for a contact row, each null until the adapter assigns it;
 * the class holds no logic.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one ContactsAdapter row, kept as the row's tag. */
final class ContactItemHolder {
	TextView titleView = null;
	ImageView avatarView = null;
	TextView nameView = null;
	TextView companyView = null;
	RelativeLayout containerView = null;

	ContactItemHolder(ContactsAdapter adapter, byte unused) {
	}
}
