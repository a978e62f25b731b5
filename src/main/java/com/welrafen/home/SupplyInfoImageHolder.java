package com.welrafen.home;

import android.widget.ImageView;

/**
 * Keeps a row's ImageView so a reused row view skips findViewById.
 */
final class SupplyInfoImageHolder {
	ImageView image = null;
}
