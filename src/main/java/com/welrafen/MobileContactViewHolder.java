package com.welrafen;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Row views of MobileContactsAdapter. */
final class MobileContactViewHolder {
	RelativeLayout layout = null;
	ImageView imageView = null;
	TextView titleView = null;
	TextView subtitleView = null;
	CheckBox checkBox = null;

	MobileContactViewHolder(MobileContactsAdapter adapter, byte unused) {
	}
}
