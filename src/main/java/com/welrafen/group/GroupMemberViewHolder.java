/*
 * Holds the child views of one member card; the adapter fills it once when a row is inflated and
 * reuses it on each rebind.
 */
package com.welrafen.group;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupMemberViewHolder {
	RelativeLayout rowLayout = null;
	ImageView avatar = null;
	TextView nameView = null;
	TextView flagView = null;
	TextView infoView = null;
	TextView extraView = null;
	Button actionButton = null;
	
	GroupMemberViewHolder(GroupMemberAdapter adapter) {
		
	}
	
}
