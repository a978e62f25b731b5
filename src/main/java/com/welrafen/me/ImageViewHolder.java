/*
 * Holds a grid cell's two image views so a recycled cell skips lookups.
 */
package com.welrafen.me;

import android.widget.ImageView;

final class ImageViewHolder {
	ImageView thumbnailView;
	ImageView actionView;

	ImageViewHolder() {
		this.thumbnailView = null;
		this.actionView = null;
	}
}
