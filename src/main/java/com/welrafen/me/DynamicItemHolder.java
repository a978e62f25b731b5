/*
 * Keeps the child views of one inflated detailed_dynamic_item row, so DynamicListAdapter2 looks
 * them up once and reuses them through the row's tag when the row is recycled.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class DynamicItemHolder {
    RelativeLayout header = null;
    ImageView avatar = null;
    ImageView avatarBadge = null;
    
    TextView nameView = null;
    TextView subtitleView = null;
    TextView titleView = null;
    TextView timeView = null;

    TextView contentView = null;
    UnscrollableGridView picGrid = null;
    
    /**
     * Bound to the demand_image_grid_item view; each item-type branch in DynamicListAdapter2 hides
     * it.
     */
    ImageView activityBadge = null;
    
    FrameLayout commentArea = null;
    FrameLayout favourArea = null;
    TextView commentCount = null;
    TextView favourCount = null;

    FrameLayout collectArea = null;
    TextView collectCount = null;
    
    RelativeLayout shareArea = null;
    ImageView shareImage = null;
    TextView shareTitle = null;
    TextView shareTime = null;
    TextView shareDesc = null;
    TextView shareHost = null;
    
    LinearLayout labelLayout = null;
    RelativeLayout labelContainer = null;
}
