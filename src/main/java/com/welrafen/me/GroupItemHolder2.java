/*
 * Holds one group row's layout, avatar and name views, kept as the row's tag.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupItemHolder2 {
	RelativeLayout layout = null;
	ImageView avatar = null;
	TextView name = null;
}
