/*
 * Plain holder for one favoured-member row's avatar, name, job, extra text and action button
 * views, all null until assigned.
 */
package com.welrafen.home;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FavourMemberViewHolder {
	RelativeLayout itemLayout = null;
	ImageView avatarImage = null;
	TextView nameText = null;
	TextView jobText = null;
	TextView extraText = null;
	Button actionButton = null;
	
	FavourMemberViewHolder(){
	}
}
