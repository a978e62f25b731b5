/*
 * Caches the ImageView of one photo-grid cell on its row view, so SupplyImageGridAdapter can
 * rebind it without another findViewById.
 */
package com.welrafen.group;

import android.widget.ImageView;

final class ImageGridViewHolder {
	ImageView image = null;
}
