/*
 * Plain holder for the eight row views of contacts_list_item, filled once by
 * ContactsListAdapter.getView and kept in the row's tag for reuse.
 */
package com.welrafen.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ContactViewHolder {
	
	TextView headerView = null;
	ImageView avatarView = null;
	TextView nameView = null;
	TextView companyView = null;
	RelativeLayout containerLayout = null;
	Button addButton = null;
	TextView addedLabel = null;
	TextView pendingLabel = null;
	
	ContactViewHolder() {}
}
