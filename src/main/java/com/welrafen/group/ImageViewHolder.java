/*
 * Caches the thumbnail view of one grid cell through the view tag.
 */
package com.welrafen.group;

import android.widget.ImageView;

final class ImageViewHolder {
	ImageView imageView = null;
	
	ImageViewHolder() {}
}
