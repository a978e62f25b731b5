/*
 * Holds the view references of one list row for GroupDynamicAdapter, so a row's child views can be
 * reached without looking them up again. The fields are package-private so code in this package
 * sets and reads them directly; all start null.
 */
package com.welrafen.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DynamicViewHolder2 {
	
	RelativeLayout rootLayout = null;
	ImageView avatarView = null;
	ImageView typeIcon = null;
	TextView nameText = null;
	TextView timeText = null;
	TextView titleText = null;
	ImageView picView = null;
	FrameLayout picContainer = null;
	FrameLayout mediaContainer = null;
	TextView summaryText = null;
	TextView countText = null;
	FrameLayout favourContainer = null;
	TextView favourCountText = null;
	
	private DynamicViewHolder2(GroupDynamicAdapter adapter) {
		
		this.rootLayout = null;
		this.avatarView = null;
		this.typeIcon = null;
		this.nameText = null;
		this.timeText = null;
		this.titleText = null;
		this.picView = null;
		this.picContainer = null;
		this.mediaContainer = null;
		this.summaryText = null;
		this.countText = null;
		this.favourContainer = null;
		this.favourCountText = null;
	}
	
	/**
	 * The adapter and byte arguments are not stored; this constructor only gives package code
	 * access to the private one.
	 */
	DynamicViewHolder2(GroupDynamicAdapter adapter, byte unused) {
		
		this(adapter);
	}

}
