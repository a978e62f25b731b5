/*
 * Holds the six child views of one comment row. CommentAdapter fills it once and reuses it through
 * the row tag. The adapter and byte arguments are not stored.
 */
package com.welrafen.home;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder
{
	ImageView avatarView;
	ImageView actionView;
	TextView commentView;
	TextView contentView;
	TextView nameView;
	TextView timeView;

	private CommentViewHolder(CommentAdapter adapter)
	{
		this.avatarView = null;
		this.actionView = null;
		this.nameView = null;
		this.timeView = null;
		this.contentView = null;
		this.commentView = null;
	}

	CommentViewHolder(CommentAdapter adapter, byte marker)
	{
		this(adapter);
	}
}
