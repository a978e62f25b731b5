/*
 * Holds the three child views of one grid row, so SupplyImageAdapter looks them up once per
 * inflated row and reuses them through the view tag.
 */
package com.welrafen.home;

import android.widget.Button;
import android.widget.ImageView;

final class ImageViewHolder {

    private ImageViewHolder(SupplyImageAdapter adapter) {
		super();
		this.picture = null;
		this.removeIcon = null;
		this.addButton = null;
	}
    
    ImageViewHolder(SupplyImageAdapter adapter,byte unused)
    {
    	this(adapter);
    }

	ImageView picture = null;
    ImageView removeIcon = null; 
    Button addButton = null;
}
