/*
 * Plain holder for the widgets of one meeting list row; each field stays null until the code that
 * inflates the row assigns it.
 */
package com.welrafen.daka;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 约见列表项控件集合
 *
 */
final class DaKaDetailViewHolder {

	RelativeLayout rootLayout = null;
	ImageView leftIcon = null;
	ImageView rightIcon = null;
	TextView nameText = null;
	TextView numberText = null;
	TextView dateText = null;
	TextView statusText = null;
	TextView remarkText = null;
	TextView actionText = null;
	
}
