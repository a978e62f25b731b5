/*
 * Holds the child views of one feed row, so DynamicListAdapter looks them up once at inflation and
 * reads them back from the row tag when the row is reused.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class DynamicViewHolder2 {
	RelativeLayout container = null;
	ImageView avatar = null,
					avatarMark = null;
	TextView nameText = null,
					  subtitleText = null;
	TextView placeholderText = null;
	TextView timeText = null;
	TextView contentText = null;
	UnscrollableGridView gridView = null;
	ImageView coverImage = null;
	FrameLayout leftFrame = null,
					 rightFrame = null;
	TextView commentCount = null,
					  likeCount = null;
	FrameLayout countFrame = null;
	TextView countLabel = null;
	
	RelativeLayout shareLayout = null;
	ImageView shareImage = null;
	TextView shareTitle = null,
				    shareTime = null,
				    shareDesc = null,
				    shareHost = null;
	
	LinearLayout tagsLayout = null;
	RelativeLayout tagsContainer = null;
	
	private DynamicViewHolder2(DynamicListAdapter adapter) {}
	
	/**
	 * This is the only constructor reachable from outside the class. It forwards to the private
	 * one, and neither constructor uses the adapter or the byte argument.
	 */
	DynamicViewHolder2(DynamicListAdapter adapter, byte unused) {
		this(adapter);
	}
}
