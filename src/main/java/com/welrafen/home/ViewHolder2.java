/*
 * Holds one list row's views, looked up once when the row is inflated and reused when it is
 * recycled; the constructor ignores its argument.
 */
package com.welrafen.home;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder2 {
    RelativeLayout layout = null;
    ImageView icon = null;
    TextView titleView = null, timeView = null, stateView = null,
            organizerView = null;

    ViewHolder2(DynamicListAdapter2 adapter) {
    }
}
