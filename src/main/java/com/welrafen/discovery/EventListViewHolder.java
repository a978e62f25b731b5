/*
 * Holds the views of one event row (layout, picture, title, theme, city) so the list adapter can
 * fill rows without looking the views up again.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * @Description: 活动ListView的列表项Holder类
 */
final class EventListViewHolder
{
	RelativeLayout layout = null;
	ImageView picture = null;
	TextView titleView = null;
	TextView themeView = null;
	TextView cityView = null;
}
