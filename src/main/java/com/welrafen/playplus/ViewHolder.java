/*
 * Groups the views of one item in package-visible fields: an image, a button, a title, a layout
 * and three text views. It can be built only through the byte constructor, which calls the private
 * no-argument one and does not use its argument.
 */
package com.welrafen.playplus;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
	ImageView image = null;
	Button button = null;
	TextView titleView = null;
	RelativeLayout layout = null;
	TextView nameView = null;
	TextView dateView = null;
	TextView timeView = null;

	private ViewHolder() {}

	ViewHolder( byte marker ) {
		this();
	}
}
