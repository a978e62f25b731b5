/*
 * Holds one city row's container, name and check views for reuse.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CityViewHolder {
	
	RelativeLayout container = null;
	TextView nameView = null;
	ImageView checkView = null;

}
