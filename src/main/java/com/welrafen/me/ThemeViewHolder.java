/*
 * Holds the child views of one dj_theme_item row; ThemeAdapter fills them once when it inflates
 * the row and reads them back from the row's tag on reuse.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ThemeViewHolder {
	TextView titleText = null;
	TextView nameText = null;
	TextView cityText = null;
	TextView dateText = null;
	TextView companyText = null;
	TextView sureIcon = null;
	TextView statusText = null;
	ImageView avatarImage = null;
	RelativeLayout itemLayout = null;
}
