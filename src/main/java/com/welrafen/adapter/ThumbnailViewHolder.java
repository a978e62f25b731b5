/*
 * Holds the image view of one thumbnail cell, kept in the cell's tag.
 */
package com.welrafen.adapter;

import android.widget.ImageView;

public final class ThumbnailViewHolder {
	public ImageView image = null;
}
