package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one joined-group row's views for reuse across recycled rows.
 */
final class JoinedGroupViewHolder {
	RelativeLayout container;
	ImageView logo;
	TextView title;
	TextView subtitle;

	private JoinedGroupViewHolder() {
		super();
		this.container = null;
		this.logo = null;
		this.title = null;
		this.subtitle = null;
	}

	/**
	 * Both arguments are ignored; they only select this constructor.
	 */
	JoinedGroupViewHolder(JoinedGroupAdapter groupadapter, byte holder) {
		this();
	}
}
