/*
 * Holds a title TextView and a CircleImageView avatar, both null until assigned.
 */
package com.welrafen.me;

import android.widget.TextView;

import com.welrafen.definedview.CircleImageView;

final class ItemViewHolder {
	TextView title = null;
	CircleImageView avatar = null;
	
	ItemViewHolder(AcceptMeetAdapter adapter) {
	}
}
