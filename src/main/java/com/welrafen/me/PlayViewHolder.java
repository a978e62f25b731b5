/*
 * Holds the five views of one order row, looked up once when the row is inflated and reused
 * through the row's tag.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.TextView;

public final class PlayViewHolder {
	ImageView posterView = null;
	TextView nameView = null;
	TextView priceView = null;
	TextView numView = null;
	TextView timeView = null;

	public PlayViewHolder(PlayAdapter owner) {
	}
}
