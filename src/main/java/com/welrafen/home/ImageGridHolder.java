/*
 * Keeps a grid cell's ImageView so ImageGridAdapter can reuse it.
 */
package com.welrafen.home;

import android.widget.ImageView;

final class ImageGridHolder {
	ImageView imageView = null;

	ImageGridHolder(ImageGridAdapter adapter) {
	}
}
