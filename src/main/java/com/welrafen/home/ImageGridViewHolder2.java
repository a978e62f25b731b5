/*
 * Holds a grid cell's photo and button views so that getView does not look them up again; the
 * adapter argument is ignored.
 */
package com.welrafen.home;

import android.widget.ImageView;

final class ImageGridViewHolder2 {
	ImageView deleteButton = null;
	ImageView photo = null;

	ImageGridViewHolder2(ImageGridAdapter3 adapter) {
	}
}
