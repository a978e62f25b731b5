/*
 * Holds one sectioned row's child views so that bindView avoids repeated lookups;
 * SectionedContactAdapter.newView fills the fields after construction, and neither constructor
 * keeps its arguments.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SectionedViewHolder {
	TextView sectionHeader = null;
	ImageView avatarView = null;
	TextView nameView = null;
	TextView companyView = null;
	RelativeLayout itemContainer = null;

	private SectionedViewHolder(SectionedContactAdapter adapter) {
	}

	SectionedViewHolder(SectionedContactAdapter adapter, byte unused) {
		this(adapter);
	}
}
