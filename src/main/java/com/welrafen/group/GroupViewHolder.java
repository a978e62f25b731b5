/*
 * Holds a group row's layout, logo, name and summary views so getView looks them up only once.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupViewHolder{
	RelativeLayout layout = null;
	ImageView logo = null;
	TextView name = null;
	TextView summary = null;
}
