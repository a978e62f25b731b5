/*
 * Caches a groupitem row's child views so recycled rows skip findViewById.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupViewHolder2 {
	RelativeLayout layout = null;
	ImageView logoView = null;
    TextView nameView = null;
    TextView descView = null;
}
