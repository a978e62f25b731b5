/*
 * Caches the widgets of one occupation row; DaKaListAdapter2.getView fills every field once on
 * inflation and stores the holder as the row's tag.
 */
package com.welrafen.daka;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 约户列表项控件集合
 *
 */
public final class DaKaItemViewHolder {

	RelativeLayout rootLayout = null;
	ImageView checkIcon = null;
	TextView emptyText = null;
	RelativeLayout detailLayout = null;
	TextView titleText = null;
	TextView subtitleText = null;

	RelativeLayout editLayout = null;

}
