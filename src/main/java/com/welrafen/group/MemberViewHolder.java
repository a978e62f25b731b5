/*
 * Holds one member row's child views so a recycled row skips findViewById; the member list adapter
 * fills it once per new row.
 */
package com.welrafen.group;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MemberViewHolder {
	RelativeLayout itemLayout = null;
	ImageView avatarView = null;
	TextView nameView = null;
	TextView stateView = null;
	TextView summaryView = null;
	TextView tagView = null;
	Button actionButton = null;
}
