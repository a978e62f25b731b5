/*
 * Caches the views of one supply-info row: SupplyInfoAdapter.getView fills every field once when
 * it inflates the row, stores the holder in the row's tag, and reads it back when the row is
 * recycled.
 */
package com.welrafen.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class SupplyInfoHolder {
	RelativeLayout itemLayout = null;

	ImageView thumbnail = null;

	ImageView icon = null;

	TextView title = null;

	TextView dateText = null;

	TextView descriptionText = null;

	UnscrollableGridView imageGrid = null;

	TextView contactText = null;

	FrameLayout commentContainer = null;

	FrameLayout favourContainer = null;

	TextView commentCountText = null;

	TextView favourCountText = null;

	FrameLayout shareContainer = null;

	TextView collectCountText = null;

	SupplyInfoHolder(SupplyInfoAdapter adapter) {

	}
}
