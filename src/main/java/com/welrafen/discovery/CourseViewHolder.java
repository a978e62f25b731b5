package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CourseViewHolder {
    LinearLayout container = null;
    TextView titleView = null;
    ImageView imageView = null;
}
