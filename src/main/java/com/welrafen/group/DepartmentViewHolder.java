/*
 * Holds one department row's container, name and check views for reuse.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DepartmentViewHolder {
	RelativeLayout container = null;
	TextView nameView = null;
	ImageView checkView = null;
}
