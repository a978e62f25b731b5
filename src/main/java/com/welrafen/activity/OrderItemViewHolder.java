/*
 * Holds references to the views of one list row in package-visible fields that all start null.
 */
package com.welrafen.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OrderItemViewHolder {
	RelativeLayout layout = null;
	TextView title = null;
	ImageView icon = null;
	TextView subtitle = null;
	TextView price = null;
	TextView count = null;
	TextView status = null;
	TextView time = null;
	TextView action = null;

	// The row views of an activity row, as OrderListAdapter binds them.
	RelativeLayout background = null;
	TextView titleView = null;
	ImageView thumbView = null;
	TextView timeView = null;
	TextView addressView = null;
	TextView pastStatus = null;
	TextView currentStatus = null;
	TextView futureStatus = null;
	TextView priceView = null;

	/**
	 * The byte argument is ignored.
	 */
	OrderItemViewHolder(byte unused) {
	}
}
