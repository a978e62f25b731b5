/*
 * A plain container for one TextView reference, null until assigned.
 */
package com.welrafen.me;

import android.widget.TextView;

final class TextHolder {
	TextView textView = null;
}
