/*
 * Handles a tap on one comment row of the event comment screen. When the comment's author is the
 * signed-in user, a confirmation dialog is shown, and its positive button hands this listener to
 * DeleteConfirmListener, which reads activity and commentId from it. Otherwise the tap either
 * switches the shared comment input into reply mode or opens CommentRightGroupListActivity,
 * depending on the statsHelper title flag.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;

final class CommentClickListener implements View.OnClickListener {
	/**
	 * Package-private, like commentId, so DeleteConfirmListener can read the activity and the id
	 * straight from this listener.
	 */
	EventCommentActivity activity;
	String commentId = null;
	private String authorId = null, userName = null;
	private int position;

	public CommentClickListener(EventCommentActivity activity, int position, String commentId,
			String authorId, String userName) {
		this.activity = activity;
		this.position = position;
		this.commentId = commentId;
		this.authorId = authorId;
		this.userName = userName;
	}

	@Override
	public final void onClick(View v) {
		if (authorId.equals(activity.userInfo.getUserId())) {
			new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要删除自己的评论吗？")
					.setPositiveButton("确定", new DeleteConfirmListener(this))
					.setNegativeButton("取消", null).show();

		} else {
			// Reply mode is used only when the title is exactly "Y". A null title takes the
			// group-list branch.
			if (activity.statsHelper.getTitle() != null
					&& activity.statsHelper.getTitle().equals("Y")) {
				// replyId and commentMode stay set on the activity until something else changes
				// them, so the next post from the input is sent in reply mode.
				activity.replyId = authorId;
				activity.commentMode = "reply";
				activity.commentInput.setHint("回复" + userName + ":");
				activity.commentInput.requestFocus();
				activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				// Scrolls the list to the tapped row so it stays in view while the keyboard is
				// forced open.
				activity.commentList.setSelection(position);
			} else {
				Intent intent = new Intent();
				intent.putExtra("right_msg", activity.statsHelper.getSubtitle());
				intent.putExtra("user_type", "cs");
				intent.putExtra("user_name", "");
				intent.putExtra("group_list", activity.statsHelper.getItems());
				intent.setClass(activity, CommentRightGroupListActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		}
	}
}
