/*
 * Caches a grid cell's ImageView so a recycled view skips findViewById.
 */
package com.welrafen.adapter;

import android.widget.ImageView;

public final class PictureViewHolder {

	public ImageView pictureView = null;
	
}
