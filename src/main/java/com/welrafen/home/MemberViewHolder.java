/*
 * Holds the views of one liker row. Both constructors take a FavourMemberAdapter but keep nothing
 * from it, leaving every field null until assigned.
 */
package com.welrafen.home;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MemberViewHolder {

	RelativeLayout itemLayout = null;
	
	ImageView avatarImage = null;
	
	TextView nameText = null;
	
	TextView occupText = null;
	
	TextView tipText = null;
	
	Button actionButton = null;
	
	MemberViewHolder(FavourMemberAdapter adapter) {}
	
	MemberViewHolder(FavourMemberAdapter adapter, byte unused) {
		this(adapter);
	}
}
