/*
 * Groups package-private references to the widgets of one dynamic-list item and has no behaviour
 * of its own. Every field starts null until code elsewhere assigns it, so any reader must
 * null-check.
 */
package com.welrafen;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class DynamicListViewHolder
{
	RelativeLayout headerLayout = null;
	ImageView avatarImage = null;
	ImageView actionImage = null;
	TextView titleText = null;
	TextView subtitleText = null;
	TextView plainTitleText = null;
	TextView timeText = null;
	TextView sourceText = null;
	UnscrollableGridView imageGridView = null;
	ImageView coverImage = null;
	LinearLayout hiddenPanel = null;

	/**
	 * One container for each of the like, comment and share actions.
	 */
	FrameLayout likeContainer = null;
	FrameLayout commentContainer = null;
	FrameLayout shareContainer = null;

	LinearLayout tagsContainer = null;
	RelativeLayout tagsLayout = null;

	/**
	 * The card and its views for an activity's details.
	 */
	RelativeLayout activityCard = null;
	ImageView activityImage = null;
	TextView activityTitle = null;
	TextView activityTime = null;
	TextView activityPlace = null;
	TextView activityHost = null;
}
