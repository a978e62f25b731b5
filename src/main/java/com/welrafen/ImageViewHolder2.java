/*
 * Holds the image views of one list cell so that an adapter can reuse them without looking them up
 * again.
 */
package com.welrafen;

import android.widget.ImageView;

final class ImageViewHolder2 {
	ImageView icon = null;
	ImageView image = null;
	ImageView clickableImage = null;

	ImageViewHolder2() {
	}
}
