/*
 * Caches one selector_item row's layout, title and check icon for recycling.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SelectorViewHolder {
	RelativeLayout layout = null;
	TextView titleText = null;
	ImageView checkIcon = null;
}
