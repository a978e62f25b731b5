/*
 * Holds the six views of one fans list row, so FansAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.welrafen.me;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ViewHolder3 {
	public ViewHolder3(FansAdapter fansAdapter) {
	}

	TextView timeView = null;
	TextView themeView = null;
	TextView sureNumView = null;
	TextView addressView = null;
	TextView newNumView = null;
	LinearLayout itemLayout = null;
}
