/*
 * Holds the single text view of a text-list row, kept in the row's tag.
 */
package com.welrafen.adapter;

import android.widget.TextView;

public final class TextViewHolder {
	public TextView text = null;
}
