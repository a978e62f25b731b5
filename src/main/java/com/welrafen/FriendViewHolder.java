/*
 * Holds one group row's inflated views so FriendListAdapter can reuse them without repeated
 * findViewById lookups.
 */
package com.welrafen;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FriendViewHolder
{
	RelativeLayout container = null;
	ImageView avatar = null;
	TextView nameText = null;
	CheckBox checkBox = null;
}
