/*
 * Holds a row's TextView so a recycled row skips findViewById.
 */
package com.welrafen.me;

import android.widget.TextView;

final class TextItemViewHolder {
	
	TextItemViewHolder(TextItemAdapter adapter) {
		
	}
	
	TextView textView = null;
}
