package com.welrafen.home;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one member row. Neither constructor keeps the adapter or uses the byte.
 */
final class MemberViewHolder {

	RelativeLayout layout = null;
	
	ImageView avatar = null;
	
	TextView nameText = null;
	
	TextView positionText = null;
	
	TextView companyText = null;
	
	Button actionButton = null;
	
	private MemberViewHolder(FavourMemberAdapter adapter) {}
	
	MemberViewHolder(FavourMemberAdapter adapter, byte unused) {
		this(adapter);
	}
}
