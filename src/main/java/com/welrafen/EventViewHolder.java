/*
 * Holds one event row's child views so EventListAdapter can rebind a recycled row without looking
 * them up again.
 */
package com.welrafen;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class EventViewHolder {
	RelativeLayout container = null;
	ImageView thumbnail = null;
	TextView title = null;
	TextView startTime = null;
	TextView endTime = null;
	TextView organizer = null;
}
