/*
 * Holds one list row's text view so a reused row needs no fresh lookup.
 */
package com.welrafen.group;

import android.widget.TextView;

/**
 * 列表项视图
 */
final class ViewHolder {
	TextView textView = null;
}
