/*
 * Holds the child views of one member row so MemberListAdapter can look them up once per inflated
 * row and reuse them through the view tag.
 */
package com.welrafen.discovery;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MemberViewHolder {
	
	RelativeLayout rootLayout = null;
	ImageView avatarView = null;
	TextView nameView = null;
	TextView tagView = null;
	TextView companyView = null;
	TextView hintView = null;
	Button actionButton = null;
	LinearLayout companyLayout = null;
	LinearLayout emptyLayout = null;
	TextView emptyNameView = null;
	TextView friendTagView = null;
	
	/**
	 * Each field stays null until getView fills it from the inflated layout.
	 */
	MemberViewHolder(MemberListAdapter adapter) {
		rootLayout = null;
		avatarView = null;
		nameView = null;
		tagView = null;
		companyView = null;
		hintView = null;
		actionButton = null;
		companyLayout = null;
		emptyLayout = null;
		emptyNameView = null;
		friendTagView = null;
	}
	
}
