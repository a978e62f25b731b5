/*
 * Groups view references for one feed row: it has only package-private fields that start as null
 * and a constructor that does nothing, so other classes in this package fill and read the fields
 * directly.
 */
package com.welrafen.group;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class GroupDynamicViewHolder {
	RelativeLayout headerLayout = null;
	ImageView avatarImage = null, moreImage = null;
	TextView nameText = null, timeText = null, titleText = null, summaryText = null, contentText = null;
	UnscrollableGridView picturesGrid = null;
	ImageView titlePicImage = null;
	FrameLayout videoLayout = null, commentLayout = null;
	TextView commentCountText = null, favourCountText = null;
	FrameLayout favourLayout = null;
	TextView labelText = null;
	RelativeLayout footerLayout = null;
	ImageView forwardAvatarImage = null;
	TextView forwardNameText = null, forwardTitleText = null, forwardSummaryText = null, forwardCommentCountText = null;
	LinearLayout actionsLayout = null;
	RelativeLayout contentLayout = null;

	/**
	 * Does nothing; every field keeps its null default until a caller assigns it.
	 */
	GroupDynamicViewHolder() {
		
	}
}
