/*
 * Opens the screen that matches the commenter when an avatar is tapped: a group screen, the xiaomi
 * screen, the user's own card or another user's card. The comment is captured when the adapter
 * binds the row, so the click acts on that row's comment.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.CommentItem;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class UserCardClickListener implements View.OnClickListener {
	private CommentItem comment;
	private EventCommentActivity activity;

	public UserCardClickListener(EventCommentActivity activity,
			CommentItem item) {
		this.activity = activity;
		this.comment = null;
		this.comment = item;
	}

	@Override
	public final void onClick(View v) {
		// Type "cs" opens the group by group_id, and the second type passes the user id as
		// xiaomi_id. A null or unknown type falls through to the user cards.
		if (comment.getType() != null && comment.getType().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", comment.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		} else if (comment.getType() != null && comment.getType().equals("xiaomi")) {
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", comment.getUserId());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		} else {
			// The own-card check compares against activity.userInfo at click time. A null user id
			// goes to the other-card screen with a null other_id.
			if (comment.getUserId() != null && comment.getUserId().equals(this.activity.userInfo.getUserId())) {
				Intent intent = new Intent();
				intent.setClass(activity, MyBusinessCardActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("other_id", comment.getUserId());
				intent.setClass(activity, OtherBusinessCardActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}
