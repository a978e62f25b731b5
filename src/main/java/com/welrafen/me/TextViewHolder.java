/*
 * Holds one TextView reference for reuse; the field starts null.
 */
package com.welrafen.me;

import android.widget.TextView;

final class TextViewHolder {
	TextView text = null;
	
	TextViewHolder() {}
}
