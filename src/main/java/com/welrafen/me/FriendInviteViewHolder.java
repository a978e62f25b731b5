/*
 * Plain holder of one list row's widget references, filled once so later binds skip repeated view
 * lookups.
 */
package com.welrafen.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FriendInviteViewHolder {
	RelativeLayout container = null;
	ImageView avatar = null;
	TextView titleText = null;
	TextView subtitleText = null;
	TextView singleText = null;
	TextView statusText = null;
	Button actionButton = null;
}
