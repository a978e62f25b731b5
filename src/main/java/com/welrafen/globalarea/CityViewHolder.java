/*
 * Caches the three views of one city row so CityAdapter can rebind recycled rows without looking
 * them up again.
 */
package com.welrafen.globalarea;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class CityViewHolder
{
	public RelativeLayout background = null;
	public TextView nameView = null;
	public ImageView iconView = null;
}
