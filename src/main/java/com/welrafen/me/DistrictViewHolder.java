/*
 * Caches one district row's views, so that DistrictAdapter looks each one up only once per
 * inflated row.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DistrictViewHolder {
	RelativeLayout layout = null;
	TextView nameText = null;
	ImageView checkIcon = null;
	
	DistrictViewHolder(DistrictAdapter adapter) {}
}
