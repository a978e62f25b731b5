/*
 * Holds the subviews of one inflated common_stu_item row so MyCollectAdapter2 can rebind a
 * recycled row without looking them up again; the adapter stores one as each row view's tag.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

/**
 * Fields are package-private so the adapter can assign and read them directly.
 */
final class MyCollectItemHolder {
	RelativeLayout cardLayout;
	ImageView avatarImage;
	ImageView businessCardButton;
	TextView nameText;
	TextView descText;
	TextView categoryText;
	TextView dateText;
	TextView remarkText;
	UnscrollableGridView imageGrid;
	ImageView newsImage;
	FrameLayout favourButton;
	FrameLayout defButton;
	TextView favourCountText;
	TextView defCountText;
	FrameLayout collectButton;
	TextView collectCountText;
	RelativeLayout eventLayout;
	ImageView eventImage;
	TextView eventTitleText;
	TextView eventTimeText;
	TextView eventPlaceText;
	TextView eventSponsorText;
	LinearLayout attachmentContainer;
	RelativeLayout attachmentLayout;

	/**
	 * Every field starts as null, and the adapter fills each one right after creating the holder.
	 */
	MyCollectItemHolder() {
		cardLayout = null;
		avatarImage = null;
		businessCardButton = null;
		nameText = null;
		descText = null;
		categoryText = null;
		dateText = null;
		remarkText = null;
		imageGrid = null;
		newsImage = null;
		favourButton = null;
		defButton = null;
		favourCountText = null;
		defCountText = null;
		collectButton = null;
		collectCountText = null;
		eventLayout = null;
		eventImage = null;
		eventTitleText = null;
		eventTimeText = null;
		eventPlaceText = null;
		eventSponsorText = null;
		attachmentContainer = null;
		attachmentLayout = null;
	}
}
