/*
 * Plain holder for six views of one message row; it has no behavior of its own.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MessageItemViewHolder {
	RelativeLayout layout = null;
	ImageView avatarView = null;
	TextView titleView = null;
	TextView timeView = null;
	TextView locationView = null;
	TextView groupView = null;
}
