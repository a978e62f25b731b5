/*
 * Caches one status filter row's layout, title and icon views, so rows can be reused without new
 * lookups.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ThirdTagViewHolder {
	
	ThirdTagViewHolder(){}
	
	RelativeLayout rowLayout = null;
	TextView titleView = null;
	ImageView iconView = null;
}
