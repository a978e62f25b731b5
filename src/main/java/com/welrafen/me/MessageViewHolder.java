/*
 * Holds the child views of one message_item row, found once when the row is inflated and stored as
 * its tag, so MessageAdapter.getView can rebind recycled rows without repeated lookups.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MessageViewHolder {
	ImageView timeIcon = null;
	TextView timeText = null;
	TextView systemText = null;
	RelativeLayout itemLayout = null;
	ImageView friendAvatar = null;
	ImageView leftIcon = null;
	TextView titleText = null;
	TextView contentText = null;
	RelativeLayout cardLayout = null;
	ImageView picView = null;
	RelativeLayout selfLayout = null;
	ImageView selfAvatar = null;
	ImageView rightIcon = null;
	TextView nameText = null;
	FrameLayout leftContainer = null;
	FrameLayout rightContainer = null;
}
