/*
 * Caches one passed-event row's views as the row's tag, so PassedEventAdapter can reuse them
 * without looking them up again.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class EventViewHolder3
{
	RelativeLayout layout = null;
	ImageView image = null;
	TextView address = null;
	TextView title = null;
	TextView time = null;
}
