/*
 * Opens a profile screen for the author of a tapped comment. The screen is chosen by the comment's
 * user type, and for people by whether the author id matches the signed-in user.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.CommentItem;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class UserProfileClickListener implements View.OnClickListener {
	private EventCommentActivity activity;
	private CommentItem user = null;

	public UserProfileClickListener(EventCommentActivity activity, CommentItem user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public final void onClick(View v) {
		// User type "cs" opens the group page with the group id. "xiaomi" opens the info page with
		// the author id as xiaomi_id. A null or any other type is treated as a person.
		if (user.getUserType() != null && user.getUserType().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", user.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		} else if (user.getUserType() != null && user.getUserType().equals("xiaomi")) {
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", user.getAuthorId());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		} else {
			// A person whose author id matches the signed-in user opens the own card with no
			// extras. Anyone else, including a null author id, opens the other card with other_id.
			if (user.getAuthorId() != null && user.getAuthorId().equals(activity.userInfo.getUserId())) {
				Intent intent = new Intent();
				intent.setClass(activity, MyBusinessCardActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("other_id", user.getAuthorId());
				intent.setClass(activity, OtherBusinessCardActivity.class);
				activity.startActivity(intent);
			}

		}
	}
}
