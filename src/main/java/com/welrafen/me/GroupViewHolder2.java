/*
 * Caches a group row's container, avatar and name views, which GroupListAdapter4 fills when it
 * inflates a row.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupViewHolder2 {
	RelativeLayout container = null;
	ImageView avatar = null;
	TextView nameText = null;
	
	private GroupViewHolder2(GroupListAdapter4 adapter) {}
	
	GroupViewHolder2(GroupListAdapter4 adapter, byte unused) {
		this(adapter);
	}
}
