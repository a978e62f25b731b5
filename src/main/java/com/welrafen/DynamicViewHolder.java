/*
 * Plain field holder that DynamicAdapter stores as a row's tag, so each recycled row keeps the
 * child views it looked up when inflated.
 */
package com.welrafen;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class DynamicViewHolder {

	RelativeLayout itemLayout = null;
	ImageView avatar = null;
	ImageView moreIcon = null;
	TextView nameText = null;
	TextView subtitleText = null;
	TextView placeholderText = null;
	TextView dateText = null;
	TextView summaryText = null;
	UnscrollableGridView pictureGrid = null;
	ImageView newsImage = null;
	LinearLayout attachmentContainer = null;
	RelativeLayout attachmentLayout = null;
	LinearLayout footerLayout = null;
	/**
	 * frameA, frameB, frameC and footerLayout are only ever hidden by DynamicAdapter.
	 */
	FrameLayout frameA = null;
	FrameLayout frameB = null;
	FrameLayout frameC = null;
	RelativeLayout shareLayout = null;
	ImageView shareImage = null;
	TextView shareTitle = null;
	TextView shareTime = null;
	TextView shareContent = null;
	TextView shareSponsor = null;
	

}
