/*
 * Caches a row's text view so recycled rows skip findViewById.
 */
package com.welrafen.me;

import android.widget.TextView;

final class TimeViewHolder {
    TextView text = null;
}
