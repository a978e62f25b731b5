/*
 * Caches a state row's background and name views for reuse in recycled rows.
 */
package com.welrafen.globalarea;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class StateViewHolder
{
	public RelativeLayout background = null;
	public TextView nameView = null;
}
