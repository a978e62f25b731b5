/*
 * Holds references to one screen's widgets (header, bars, grid, banner, loading, retry and empty
 * frames, list footer and action texts) in package-private fields that all start as null. The
 * class has no methods, so code elsewhere in com.welrafen.home must assign each field before
 * reading it.
 */
package com.welrafen.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class HomeViewHolder {

    // ===========================================================
    // Fields
    // ===========================================================

    RelativeLayout headerLayout = null;
    ImageView searchIcon = null;
    ImageView menuIcon = null;
    TextView titleText = null;
    TextView subtitleText = null;
    TextView filterText = null;
    TextView sortText = null;
    
    TextView countText = null;

    /**
     * UnscrollableGridView is the app's own grid type from com.welrafen.definedview, not the
     * platform GridView.
     */
    UnscrollableGridView gridView = null;
    ImageView bannerImage = null;
    FrameLayout loadingFrame = null;
    FrameLayout retryFrame = null;
    TextView retryText = null;
    TextView refreshText = null;
    FrameLayout emptyFrame = null;
    TextView emptyText = null;

    LinearLayout listFooter = null;

    RelativeLayout bottomBar = null;
    RelativeLayout topBar = null;
    ImageView footerIcon = null;
    TextView footerText = null;

    TextView publishText = null;
    TextView replyText = null;
    TextView shareText = null;
}
