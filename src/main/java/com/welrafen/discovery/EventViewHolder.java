/*
 * Caches the views of one recent-event row, so RecentEventAdapter can rebind a recycled row
 * without looking its views up again.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class EventViewHolder {
	RelativeLayout container = null;
	
	ImageView avatar = null;
	
	TextView title = null;
	
	TextView startTime = null;
	
	TextView endTime = null;
	
	TextView host = null;
}
