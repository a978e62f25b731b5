/*
 * Caches the container, label and check icon of one single-choice row, kept in the row's tag.
 */
package com.welrafen.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SingleChoiceViewHolder {
	public RelativeLayout container = null;
	public TextView label = null;
	public ImageView icon = null;
}
