/*
 * Groups the two layouts and six text views of one list row in a single object; each field starts
 * null until assigned.
 */
package com.welrafen.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ActivityViewHolder2 {
		
	RelativeLayout itemLayout = null;
	RelativeLayout footerLayout = null;
	
	TextView titleView = null;
	TextView dateView = null;
	TextView addressView = null;
	TextView priceView = null;
	TextView statusView = null;
	TextView countView = null;
}
