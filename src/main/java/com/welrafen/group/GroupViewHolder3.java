/*
 * Caches a group_item row's views in its tag, so GroupListAdapter2 looks them up only once per
 * inflated row.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupViewHolder3 {
	
	RelativeLayout container = null;
	ImageView logoView = null;
	TextView nameView = null;
	TextView summaryView = null;
    
    GroupViewHolder3() {}
}
