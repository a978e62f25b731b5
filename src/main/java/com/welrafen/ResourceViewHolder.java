/*
 * Field holder that ResourceAdapter stores as each row's tag to keep its looked-up child views.
 */
package com.welrafen;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ResourceViewHolder {
	RelativeLayout itemLayout = null;
	ImageView coverImage = null;
	TextView summaryText = null;
	TextView dateText = null;
	TextView contentText = null;
	TextView sponsorText =null;

}
