/*
 * Holds the views of one feed row so a recycled row can be rebound without searching its layout
 * again. Every field is public and starts null, so the code that inflates the row fills them and
 * later reads them directly from the view's tag.
 */
package com.welrafen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

public final class ViewHolder {

	public RelativeLayout rootLayout = null;
	public ImageView avatarImage = null;
	public TextView nameText = null;
	public TextView timeText = null;
	public TextView contentText = null;
	public TextView titleText = null;
	public TextView summaryText = null;
	public UnscrollableGridView pictureGrid = null;
	public ImageView favourIcon = null;
	public View divider = null;
	public TextView favourCountText = null;
	public ImageView commentIcon = null;
	public TextView commentCountText = null;
	public TextView typeText = null;
	public ImageView rightIcon = null;
	public RelativeLayout bottomLayout = null;
	public TextView groupText = null;
	public TextView dateText = null;
	public TextView locationText = null;
	
}
