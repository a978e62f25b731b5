/*
 * Holds the three views of one category popup row so RecentEventAdapter2 finds them once per
 * inflated row and reuses them through the view tag.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class EventViewHolder2 {
	RelativeLayout itemLayout = null;
	TextView titleView = null;
	ImageView iconView = null;
}
