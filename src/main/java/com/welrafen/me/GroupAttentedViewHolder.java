package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one attended group row
 */
final class GroupAttentedViewHolder {
	/**
	 * Child views of one group row, kept as its tag.
	 */
	RelativeLayout rowLayout = null;
	ImageView avatarView = null;
	TextView nameView = null;
	TextView detailView = null;
}
