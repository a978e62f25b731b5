/*
 * Caches an occupation row's container and its company, position and period text views.
 */
package com.welrafen.card;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class OccupationViewHolder {
	RelativeLayout container = null;
	
	TextView name = null;
	
	TextView position = null;

	TextView period = null;
}
