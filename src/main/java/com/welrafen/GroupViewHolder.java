/*
 * Holds the views of one group row so a recycled row can be rebound without new findViewById
 * lookups; AttentGroupAdapter fills the first five fields only.
 */
package com.welrafen;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 圈子列表项的视图控件组合
 */
final class GroupViewHolder {
	RelativeLayout rootLayout=null;
	ImageView logoView=null;
	TextView nameView=null;
	TextView descView=null;
	CheckBox checkBox=null;
	RelativeLayout layout=null;
	TextView badgeView=null;

	GroupViewHolder() {
	}

	/**
	 * Both arguments are ignored, so this builds the same empty holder as the no-argument
	 * constructor.
	 */
	GroupViewHolder(HomeGroupAdapter adapter, byte unused) {
	}
}
