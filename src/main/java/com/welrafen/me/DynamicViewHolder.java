/*
 * Holds one row's layout, avatar, name, title, summary and button views so they are looked up
 * once.
 */
package com.welrafen.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DynamicViewHolder {
	RelativeLayout layout = null;
	ImageView avatar = null;
	TextView name = null;
	TextView title = null;
	TextView summary = null;
	Button actionButton = null;
}
