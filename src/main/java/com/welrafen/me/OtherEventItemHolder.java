/*
 * Six package-private view references for another user's event row, null until the adapter assigns
 * them; the class holds no logic.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Child views of one row of another user's events, cached as the row's tag by EventListAdapter2.
 */
final class OtherEventItemHolder {
	RelativeLayout row = null;
	ImageView avatar = null;
	TextView title = null;
	TextView time = null;
	TextView summary = null;
	TextView organizer = null;
}
