/*
 * Caches the views of one fan row so recycled rows skip findViewById; the adapter fills every
 * field right after inflating.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ReceiveRequestViewHolder {
	
	LinearLayout container = null;
	
	/**
	 * The adapter argument is ignored.
	 */
	public ReceiveRequestViewHolder(ReceiveRequestAdapter adapter) {
		
	}
	TextView nameView = null;
	TextView dateView = null;

	TextView companyView = null;
	TextView cityView = null;
	ImageView avatarView = null;
	TextView positionView = null;
	TextView tagView = null;
	
	ImageView flagView = null;
}
