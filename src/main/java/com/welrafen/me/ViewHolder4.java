/*
 * Holds a group row's layout, avatar and name views so FriendGroupAdapter skips view lookups on
 * recycled rows.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder4 {
    RelativeLayout layout = null;
    ImageView avatarView = null;
    TextView nameView = null;
}
