/*
 * Keeps the ImageView of one image cell for reuse by SupplyInfoImageAdapter; the constructor
 * stores nothing.
 */
package com.welrafen.me;

import android.widget.ImageView;

final class ImageHolder
{
	ImageView image = null;
	
	ImageHolder(SupplyInfoImageAdapter adapter)
	{
		
	}
}
