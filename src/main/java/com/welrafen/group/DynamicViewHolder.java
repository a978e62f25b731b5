/*
 * Holds the child views of one dynamic row, looked up once when the row is inflated and stored as
 * the view's tag so recycled rows skip findViewById. Fields are package-visible and filled
 * directly by the list adapter.
 */
package com.welrafen.group;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

// ---------------------------------------------------------------------------------
// dynamic item view holder
//
final class DynamicViewHolder
{
	RelativeLayout userLayout = null;
	ImageView avatarView = null;
	ImageView optionsButton = null;
	TextView titleView = null;
	TextView subtitleView = null;
	/**
	 * Shown only when both position and company are blank; the adapter hides it otherwise.
	 */
	TextView fallbackTitleView = null;
	TextView timeView = null;
	TextView contentView = null;
	UnscrollableGridView imageGrid = null;
	ImageView coverImage = null;
	FrameLayout commentLayout = null;
	FrameLayout favourLayout = null;
	TextView commentCountView = null;
	TextView favourCountView = null;
	FrameLayout shareLayout = null;
	TextView collectView = null;
	RelativeLayout activityLayout = null;
	ImageView activityImage = null;
	TextView activityTitleView = null;
	TextView activityDateView = null;
	TextView activityPlaceView = null;
	TextView organizerView = null;
	LinearLayout tagSection = null;
	RelativeLayout tagContainer = null;
	
	
	
	DynamicViewHolder()
	{}
}
