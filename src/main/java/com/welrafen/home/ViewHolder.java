/*
 * Holds the six views of a favour list row, looked up once when the row is inflated and then
 * reused by FavourAdapter.getView through the row's tag.
 */
package com.welrafen.home;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView avatarView = null;
	ImageView iconView = null;
	TextView nameView = null;
	TextView timeView = null;
	TextView favourView = null;
	TextView contentView = null;

	ViewHolder(FavourAdapter adapter) {
		super();
	}
}
