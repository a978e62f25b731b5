/*
 * Holds the thumbnail and delete-button views of one DynamicImageAdapter row, so rebinding a
 * recycled row skips findViewById lookups.
 */
package com.welrafen.me;

import android.widget.ImageView;

final class ViewHolder6
{
	ImageView image = null;
	ImageView deleteButton = null;
	
	private ViewHolder6(DynamicImageAdapter adapter)
	{

	}

	ViewHolder6(DynamicImageAdapter adapter, byte marker)
	{
		this(adapter);
	}
}
