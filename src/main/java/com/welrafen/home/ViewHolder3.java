/*
 * Holds the child views of one personal_dynamic_item row so DynamicListAdapter3 calls findViewById
 * only when a row is first inflated; the holder is kept as the row's tag and reused when the row
 * is recycled.
 */
package com.welrafen.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class ViewHolder3
{
	RelativeLayout container = null;
	ImageView avatar = null;
	ImageView avatarMark = null;
	TextView nameText = null;
	TextView timeText = null;
	TextView contentText = null;
	UnscrollableGridView picGrid = null;
	FrameLayout commentLayout = null;
	FrameLayout favourLayout = null;
	TextView commentCount = null;
	TextView favourCount = null;
	FrameLayout collectLayout = null;
	TextView collectText = null;

	ViewHolder3(DynamicListAdapter3 adapter)
	{
	}
}
