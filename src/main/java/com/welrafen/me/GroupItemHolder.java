/*
 * Caches the views of one group row so getView can reuse them through the view's tag.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupItemHolder {
	RelativeLayout container = null;
	ImageView logo = null;
	TextView name = null;
	TextView description = null;
}
