/*
 * Plain holder for one event row's container, picture and four text views. The fields are
 * package-visible and stay null until something assigns them.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DemandViewHolder2 {
	
	RelativeLayout container = null;
	ImageView picture = null;
	TextView titleView = null;
	TextView timeView = null;
	TextView addressView = null;
	TextView countView = null;
	
	DemandViewHolder2(EventListAdapter eventListAdapter) {
	}
}
