/*
 * Caches the single TextView of an IntArrayAdapter row in the view's tag.
 */
package com.welrafen.playplus;

import android.widget.TextView;

final class TextViewHolder {

	TextView textView = null;
}
