package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CommentViewHolder {
	
	RelativeLayout rootLayout = null;
	ImageView avatarView = null;
	ImageView typeIconView = null;
	TextView nameView = null;
	TextView timeView = null;
	TextView contentView = null;
	TextView replyView = null;
	TextView statusView = null;
	
}
