/*
 * Caches a choice row's container, label and check icon; the byte constructor argument only
 * reaches the private constructor and is unused.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ListChoiceViewHolder {
	RelativeLayout container;
	TextView label;
	ImageView checkIcon;

	private ListChoiceViewHolder() {
		super();
		this.container = null;
		this.label = null;
		this.checkIcon = null;
	}

	ListChoiceViewHolder(byte holder) {
		this();
	}
}
