/*
 * Holds the views of one party row, so PartyListAdapter looks them up once per inflate and reuses
 * them through the view's tag.
 */
package com.welrafen.playplus;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PartyViewHolder {

	ImageView imageView = null;
	Button button = null;

	TextView titleView = null;

	RelativeLayout container = null;
	TextView subtitleView = null;
	TextView timeView = null;

	TextView priceView = null;
	TextView statusView = null;
}
