/*
 * Holds a grid cell's picture and remove-button views for reuse by ImageGridAdapter.
 */
package com.welrafen;

import android.widget.ImageView;

final class ImageViewHolder {
	ImageView image = null;
	ImageView removeButton = null;
}
