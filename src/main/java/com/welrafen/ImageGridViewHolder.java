/*
 * Holds one ImageView reference, null until it is assigned.
 */
package com.welrafen;

import android.widget.ImageView;

final class ImageGridViewHolder
{
	ImageView imageView = null;
}
