/*
 * Holds a group row's container layout, logo view, name view and description view; every field
 * starts null.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class JoinedGroupViewHolder {
	RelativeLayout layout;
	ImageView logoView;
	TextView nameView;
	TextView descView;

	JoinedGroupViewHolder() {
		super();
		this.layout = null;
		this.logoView = null;
		this.nameView = null;
		this.descView = null;
	}
}
