/*
 * Handles a click on the publisher of a comment or reply by picking a target screen from the
 * comment's user type. Type "cs" opens group info, "xiaomi" opens WelraFenXiaoMiInfoActivity, and
 * anything else, null included, opens OtherBusinessCardActivity. The extras match the author
 * listener's.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.CommentItem;

// 动态评论或回复发布者单击监听器
final class CommentPublisherClickListener implements View.OnClickListener {
	private CommentActivity activity = null;
	private CommentItem commentInfo = null;
	
	public CommentPublisherClickListener(CommentActivity activity, CommentItem commentInfo) {
		this.activity = activity;
		this.commentInfo = commentInfo;
	}

	@Override
	public final void onClick(View v) {
		if(commentInfo.getUserType() != null && commentInfo.getUserType().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", commentInfo.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		} else if(commentInfo.getUserType() != null && commentInfo.getUserType().equals("xiaomi")) {
			// 小秘在线
			Intent intent = new Intent();
			// getUserId fills both this key and "other_id" below; only the type check decides
			// which key the id is sent under.
			intent.putExtra("xiaomi_id", commentInfo.getUserId());
			intent.putExtra("name", commentInfo.getName());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("other_id", commentInfo.getUserId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
	}
}
