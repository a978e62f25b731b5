/*
 * Keeps the one ImageView of a grid_image_item cell so ImageGridAdapter can reuse it.
 */
package com.welrafen.me;

import android.widget.ImageView;

final class GridImageHolder
{
	ImageView image = null;
	
	GridImageHolder(ImageGridAdapter adapter)
	{
		
	}
}
