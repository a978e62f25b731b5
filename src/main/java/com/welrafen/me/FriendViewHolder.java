/*
 * Caches the child views of one friend_row_layout row, so FriendInviteAdapter can rebind a
 * recycled row through its tag without looking the views up again.
 */
package com.welrafen.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one friend application row
 */
final class FriendViewHolder {
	RelativeLayout rowLayout = null;
	ImageView avatarView = null;
	TextView nameView = null;
	TextView detailView = null;
	TextView statusView = null;
	TextView actionView = null;
	Button acceptButton = null;
}
