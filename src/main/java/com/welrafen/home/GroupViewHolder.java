/*
 * Holds one group row's views for FiltrateGroupAdapter; both constructors take the adapter but
 * keep no reference to it.
 */
package com.welrafen.home;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupViewHolder {

	RelativeLayout layout = null;
	
	ImageView avatar = null;
	
	TextView nameText = null;
	
	TextView infoText = null;
	
	CheckBox checkBox = null;
	
	private GroupViewHolder(FiltrateGroupAdapter adapter) {}
	
	GroupViewHolder(FiltrateGroupAdapter adapter, byte unused) {
		this(adapter);
	}
}
