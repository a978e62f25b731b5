package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;

final class CommentActionListener implements View.OnClickListener {

	EventCommentActivity activity = null;
	private int position;
	String commentId = null;
	private String authorId = null;
	private String authorName = null;

	public CommentActionListener(EventCommentActivity activity, int position,
			String commentId, String authorId, String authorName) {
		this.activity = activity;
		this.commentId = null;
		this.authorId = null;
		this.authorName = null;

		this.position = position;
		this.commentId = commentId;
		this.authorId = authorId;
		this.authorName = authorName;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (authorId.equals(activity.userInfo.getUserId())) {
			new AlertDialog.Builder(activity)
			.setTitle("提示").setMessage("确定要删除自己的评论吗？")
			.setPositiveButton("确定", new DialogSubmitListener(this))
			.setNegativeButton("取消", null).show();	
		} else if (activity.rightGroupInfo.getRights() != null && activity.rightGroupInfo.getRights().equals("Y")) {
			activity.replyToId = authorId;
			activity.replyType = "reply";

			activity.commentInput.setHint("回复" + authorName + ":");
			activity.commentInput.requestFocus();
			activity.inputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			
			activity.listView.setSelection(position);	
		} else {
			// No right to comment: show the groups that grant it
			Intent intent = new Intent();
			intent.putExtra("right_msg", activity.rightGroupInfo.getMsg());
			intent.putExtra("user_type", "cs");
			intent.putExtra("user_name", "");
			intent.putExtra("group_list", activity.rightGroupInfo.getGroupList());

			intent.setClass(activity, CommentRightGroupListActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.card_in, R.anim.card_out);
		}
	}
}
