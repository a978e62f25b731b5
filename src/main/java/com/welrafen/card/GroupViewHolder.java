/*
 * Caches a group cell's container and label for recycled cells.
 */
package com.welrafen.card;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupViewHolder {
	RelativeLayout container = null;
	
	TextView label = null;	
}
