package com.welrafen.group;

import android.widget.ImageView;

final class MemberViewHolder2 {
	/**
	 * Starts null, so callers must assign a view before using it.
	 */
	ImageView imageView = null;
	
	MemberViewHolder2(GroupMemberAdapter adapter) {
		
	}
}
