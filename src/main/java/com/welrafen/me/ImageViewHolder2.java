/*
 * Holds the ImageView of one grid cell so ImageGridAdapter2 can rebind a recycled cell without
 * looking it up again.
 */
package com.welrafen.me;

import android.widget.ImageView;

final class ImageViewHolder2 {
	private ImageViewHolder2(ImageGridAdapter2 adapter) {
		this.imageView = null;
	}

	ImageViewHolder2(ImageGridAdapter2 adapter, byte marker) {
		this(adapter);
	}

	ImageView imageView;
}
