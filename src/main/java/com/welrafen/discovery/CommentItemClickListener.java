package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.CommentItem;

final class CommentItemClickListener implements View.OnClickListener {

	private EventCommentActivity activity = null;
	private CommentItem comment = null;
	
	public CommentItemClickListener(EventCommentActivity activity,
			CommentItem item) {
		this.activity = activity;
		this.comment = null;
		comment = item;
	}

	@Override
	public final void onClick(View v) {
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
			Intent intent = new Intent();
			intent.putExtra("other_id", comment.getUserId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}	
	}
}
