/*
 * Holds the child views of one inflated row so ActivityListAdapter.getView looks them up once and
 * reuses them through the view's tag.
 */
package com.welrafen.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 活动列表项的控件持有者
 */
final class ActivityViewHolder {

	LinearLayout container = null;
	TextView titleView = null, timeView = null, addressView = null, waitingStatusView = null, 
			buyingStatusView = null, endedStatusView = null, finishedStatusView = null, 
			actionButton = null,stateView = null;
	ImageView imageView = null;
}
