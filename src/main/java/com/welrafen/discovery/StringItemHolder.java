/*
 * Holds the container, label and icon views of one StringListAdapter row, kept as the row view's
 * tag.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class StringItemHolder {
	RelativeLayout container = null;
	
	TextView label = null;
	
	ImageView icon = null;
}
