/*
 * Plain holder for one group row's image, name, count and checkbox views, all null until assigned.
 */
package com.welrafen.home;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FiltrateGroupViewHolder {
	RelativeLayout itemLayout = null;
	ImageView groupImage = null;
	TextView nameText = null;
	TextView countText = null;
	CheckBox checkBox = null;
	
	FiltrateGroupViewHolder(){
	}
}
