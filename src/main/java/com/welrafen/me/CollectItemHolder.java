/*
 * Holds no logic, only package-private view references that the adapter assigns and reads.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

/**
 * Child views of one collection row, cached as the row's tag by MyCollectAdapter.
 */
final class CollectItemHolder {
	/**
	 * Every field starts null and stays null until the adapter assigns it, so code reading a
	 * holder must allow for fields it did not set.
	 */
	RelativeLayout headerLayout = null;
	ImageView avatarImage = null;
	ImageView actionImage = null;
	TextView titleText = null;
	TextView subtitleText = null;
	TextView authorText = null;
	TextView timeText = null;
	TextView summaryText = null;
	/**
	 * imageGrid is an UnscrollableGridView, a grid type from the app's definedview package rather
	 * than a platform widget.
	 */
	UnscrollableGridView imageGrid = null;
	ImageView coverImage = null;
	FrameLayout likeLayout = null;
	FrameLayout commentLayout = null;
	TextView viewCountText = null;
	TextView likeCountText = null;
	FrameLayout shareLayout = null;
	TextView favCountText = null;
	RelativeLayout activityLayout = null;
	TextView activityTitleText = null;
	ImageView activityImage = null;
	TextView activityTimeText = null;
	TextView activityPlaceText = null;
	TextView activityHostText = null;
	LinearLayout tagLayout = null;
	RelativeLayout tagContainer = null;
}
