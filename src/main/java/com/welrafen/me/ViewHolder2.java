/*
 * Holds a list row's text view so recycled rows reuse it without another lookup.
 */
package com.welrafen.me;

import android.widget.TextView;

final class ViewHolder2 {
	TextView text = null;

	ViewHolder2(TextListAdapter m) {}
}
