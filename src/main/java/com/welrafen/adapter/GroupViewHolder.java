/*
 * Holds the title view and toggle button of one group row, kept in the row's tag.
 */
package com.welrafen.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class GroupViewHolder {
	public TextView title = null;
	public Button toggleButton = null;
}
