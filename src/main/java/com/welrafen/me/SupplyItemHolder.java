/*
 * Fourteen package-private view references for one supply row, each null until the adapter assigns
 * it; the class holds no logic.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

/**
 * Child views of one row of my supply posts, cached as the row's tag by MySupplyInfoAdapter.
 */
final class SupplyItemHolder {
	RelativeLayout itemLayout = null;
	ImageView avatar = null;
	ImageView userPhoto = null;
	TextView nameText = null;
	TextView timeText = null;
	TextView descText = null;
	/**
	 * picGrid is an UnscrollableGridView from the app's definedview package, not a platform
	 * widget.
	 */
	UnscrollableGridView picGrid = null;
	TextView labelText = null;
	FrameLayout commentLayout = null;
	FrameLayout favourLayout = null;
	TextView commentCountText = null;
	TextView favourCountText = null;
	FrameLayout contactLayout = null;
	TextView contactAuthText = null;
}
