/*
 * Holds the seven views of one order_list_item row; OrderListAdapter stores it in the row's tag so
 * findViewById runs only when a row is inflated.
 */
package com.welrafen.activity.order;

import android.widget.ImageView;
import android.widget.TextView;

final class OrderViewHolder {
	TextView titleView = null;
	TextView countView = null;
	ImageView photoView = null;
	TextView unitPriceView = null;
	TextView statusView = null;
	TextView bodyView = null;
	TextView totalPriceView = null;

	OrderViewHolder(OrderListAdapter adapter) {
	}
}
