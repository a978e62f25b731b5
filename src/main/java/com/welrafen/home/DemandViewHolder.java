/*
 * Holds the views of one demand row, so the adapter finds them only once when it inflates the row
 * and reuses them through the row's tag when the list recycles it.
 */
package com.welrafen.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class DemandViewHolder {
	RelativeLayout itemLayout = null;
	ImageView avatarImage = null;
	ImageView iconImage = null;
	TextView nameText = null;
	TextView timeText = null;
	TextView contentText = null;
	UnscrollableGridView pictureGrid = null;
	TextView noteText = null;
	FrameLayout commentFrame = null;
	FrameLayout favourFrame = null;
	TextView commentCountText = null;
	TextView favourCountText = null;
	FrameLayout contactFrame = null;
	TextView contactText = null;
}
