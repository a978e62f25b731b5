/*
 * Caches a member cell's container, avatar and three text views for reuse when recycled.
 */
package com.welrafen.card;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CardItemHolder {
	RelativeLayout container = null;
	
	ImageView avatar = null;
	
	TextView name = null;
	
	TextView title = null;
	
	TextView flag = null;
}
