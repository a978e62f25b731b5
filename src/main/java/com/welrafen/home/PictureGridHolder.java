/*
 * Holds one grid cell's three child views so that recycled cells skip findViewById.
 */
package com.welrafen.home;

import android.widget.Button;
import android.widget.ImageView;

final class PictureGridHolder {
	
	ImageView thumbnail = null;
	ImageView deleteIcon = null;
	Button addButton = null;
	
	
	PictureGridHolder(PictureGridAdapter adapter) {
		super();
	}

}
