/*
 * Holds the row views LocateDistrictAdapter looks up once and keeps in each row's tag.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DistrictHolder {
	RelativeLayout rootLayout = null;
	TextView nameView = null;
	ImageView selectedIcon = null;
}
