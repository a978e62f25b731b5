/*
 * Holds the child views of one supply row, so SupplyInfoAdapter can fill them once when it
 * inflates the row and later rebind a recycled row through the row's tag. The adapter creates a
 * holder through the package-visible constructor, which delegates to the private one that sets
 * every field to null.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class SupplyInfoViewHolder {
	RelativeLayout container = null;

	ImageView photo = null;
	ImageView actionIcon = null;

	TextView titleText = null;
	TextView timeText = null;
	TextView descriptionText = null;

	UnscrollableGridView imageGrid = null;

	TextView groupNameText = null;

	FrameLayout detailButton = null;
	FrameLayout favourButton = null;
	TextView favourCountText = null;
	TextView collectCountText = null;

	/**
	 * In SupplyInfoAdapter the comment button carries the collect toggle, and shareCountText shows
	 * the collected icon.
	 */
	FrameLayout commentButton = null;
	TextView shareCountText = null;

	private SupplyInfoViewHolder(SupplyInfoAdapter adapter) {
		this.container = null;

		this.photo = null;
		this.actionIcon = null;

		this.titleText = null;
		this.timeText = null;
		this.descriptionText = null;

		this.imageGrid = null;

		this.groupNameText = null;

		this.detailButton = null;
		this.favourButton = null;
		this.favourCountText = null;
		this.collectCountText = null;

		this.commentButton = null;
		this.shareCountText = null;
	}

	SupplyInfoViewHolder(SupplyInfoAdapter adapter, byte marker) {
		this(adapter);
	}
}
