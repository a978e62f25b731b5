/*
 * Caches the views of one event row so a recycled row can be rebound without findViewById. getView
 * keeps exactly one of the three status labels visible.
 */
package com.welrafen.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class EventViewHolder {
	public RelativeLayout container = null;
	public TextView titleView = null;
	public ImageView imageView = null;
	public TextView timeView = null;
	public TextView addressView = null;
	public TextView upcomingLabel = null;
	public TextView ongoingLabel = null;
	public TextView endedLabel = null;
}
