/*
 * Keeps a row's ImageView so a reused row view skips findViewById.
 */
package com.welrafen.home;

import android.widget.ImageView;

final class DemandInfoImageHolder {
	ImageView image = null;
}
