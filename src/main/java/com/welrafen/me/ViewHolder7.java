/*
 * Holds the child views of one search-result row; FriendSearchAdapter finds them once at inflate
 * time and keeps the holder as the row's tag for reuse.
 */
package com.welrafen.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder7 {
	
	RelativeLayout container = null;
	ImageView avatarView = null;
	TextView nameText = null;
	TextView friendLabel = null;
	TextView companyText = null;
	Button addButton = null;
}
