/*
 * Holds a group row's three views so getView can skip repeated findViewById lookups.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 名片所在组列表Item的ViewHolder
 * 
 */
final class GroupViewHolder {
	RelativeLayout layout = null;
	ImageView avatar = null;
	TextView nameText = null;
}
