/*
 * A logic-free holder with package-level fields that all start null. A recycled row can reach its
 * avatar, texts, picture grid, tag and its like, comment and collect areas and counts without
 * looking each view up again. Setting and reading the fields is left to the adapter.
 */
package com.welrafen.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

/**
 * View references for one row of DemandInfoAdapter, kept in the row's tag.
 */
final class DemandItemViewHolder {

	RelativeLayout itemLayout = null;
	ImageView avatarView = null;
	ImageView commentIcon = null;
	TextView nameView = null;
	TextView timeView = null;
	TextView contentView = null;
	UnscrollableGridView pictureGrid = null;
	TextView tagView = null;
	FrameLayout likeLayout = null;
	FrameLayout commentLayout = null;
	TextView likeCountView = null;
	TextView commentCountView = null;
	FrameLayout collectLayout = null;
	TextView collectCountView = null;
}
