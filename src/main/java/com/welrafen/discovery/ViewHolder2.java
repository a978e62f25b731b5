/*
 * Holds the views of one comment row; CommentAdapter fills the fields once per inflated row and
 * keeps the holder as that row's tag for reuse.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder2 {

	RelativeLayout rootLayout;

	ImageView avatarView;

	TextView nameView;

	TextView timeView;

	TextView contentView;

	TextView occupationView;

	TextView nameOnlyView;

	ViewHolder2(CommentAdapter adapter) {
		rootLayout = null;
		avatarView = null;
		nameView = null;
		timeView = null;
		contentView = null;
		occupationView = null;
		nameOnlyView = null;
	}
}
