/*
 * Holds the row views PlayPlusAdapter looks up once per inflated row and stores as the view tag,
 * so later binds skip findViewById.
 */
package com.welrafen.playplus;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder2 {
    ImageView thumbnail;
    Button bookButton;
    TextView titleText;
    RelativeLayout containerLayout;
    TextView subtitleText;
    TextView detailText;
    TextView dateText;

    private ViewHolder2() {
        thumbnail = null;
        bookButton = null;
        titleText = null;
        containerLayout = null;
        subtitleText = null;
        detailText = null;
        dateText = null;
    }

    /**
     * The byte value is ignored; this constructor only exposes the private one to PlayPlusAdapter.
     */
    ViewHolder2(byte byte0) {
        this();
    }
}
