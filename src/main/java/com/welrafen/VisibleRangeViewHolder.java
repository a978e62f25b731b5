/*
 * Holds the row views that VisibleRangeAdapter finds once per inflated row and then keeps as the
 * view's tag. The byte argument only forwards to the private constructor.
 */
package com.welrafen;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class VisibleRangeViewHolder {
	RelativeLayout container = null;
	ImageView image = null;
	TextView name = null;
	CheckBox checkBox = null;

	private VisibleRangeViewHolder(VisibleRangeAdapter adapter) {
	}

	VisibleRangeViewHolder(VisibleRangeAdapter adapter, byte unused) {
		this(adapter);
	}
}
