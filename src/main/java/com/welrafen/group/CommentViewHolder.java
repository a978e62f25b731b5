/*
 * Holds the views of one comment row (one layout, two images and five text fields) so a recycled
 * row is refilled without looking them up again.
 */
package com.welrafen.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CommentViewHolder {
    RelativeLayout container = null;
    ImageView actionIcon = null;
    ImageView avatarImage = null;
    TextView nameView = null;
    TextView timeView = null;
    TextView contentView = null;
    TextView positionView = null;
    TextView emptyNameView = null;
}
