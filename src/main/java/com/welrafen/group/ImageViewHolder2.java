/*
 * Holds one photo cell's image view and its preview button, stored as the cell's tag.
 */
package com.welrafen.group;

import android.widget.ImageView;

// ---------------------------------------------------------------------------------
// image item view holder
//
final class ImageViewHolder2
{
	ImageView photoView = null;
	ImageView actionButton = null;
}
