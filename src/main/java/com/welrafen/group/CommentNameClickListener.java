/*
 * Opens a profile screen when a commenter's name is tapped, choosing the screen from the comment's
 * type and passing the id that screen expects.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.CommentItem;

/**
 * Same routing as CommentAvatarClickListener, for taps on the name. "cs" opens group info,
 * "xiaomi" WelraFenXiaoMiInfoActivity, and anything else, including null, the business card.
 */
final class CommentNameClickListener implements View.OnClickListener {
	
	private DynamicCommentActivity activity = null;
	private CommentItem comment = null;
	
	public CommentNameClickListener(DynamicCommentActivity activity, CommentItem comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public final void onClick(View v) {
		if (comment.getType() != null && comment.getType().equals("cs")) {

			Intent i = new Intent();
			// Group comments are keyed by their group id, not by the user id.
			i.putExtra("group_id", comment.getGroupId());
			i.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(i);

		} else if (comment.getType() != null && comment.getType().equals("xiaomi")) {

			Intent i = new Intent();
			// The xiaomi and default screens both receive the comment's user id, but under
			// different extra keys: xiaomi_id here and other_id below.
			i.putExtra("xiaomi_id", comment.getUserId());
			i.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(i);

		} else {

			Intent i = new Intent();
			i.putExtra("other_id", comment.getUserId());
			i.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(i);
		}
	}
}
