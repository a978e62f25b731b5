/*
 * Seven package-private view references for one of the user's event rows, null until the adapter
 * assigns them; the class holds no logic.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Child views of one row of my events, cached as the row's tag by EventListAdapter.
 */
final class EventItemHolder {
    RelativeLayout layout = null;
    ImageView image = null;
    TextView title = null;
    TextView time = null;
    TextView summary = null;
    TextView organizer = null;
    TextView detailButton = null;
}
