/*
 * Holds the label view of one expandable-group child row, kept in the row's tag so recycled rows
 * need no new lookup.
 */
package com.welrafen.adapter;

import android.widget.TextView;

public final class ChildViewHolder {
	public TextView label = null;
}
