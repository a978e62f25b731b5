/*
 * Holds a row's avatar ImageView so recycled rows skip the lookup.
 */
package com.welrafen.discovery;

import android.widget.ImageView;

final class ImageViewHolder {
	ImageView image = null;
}
