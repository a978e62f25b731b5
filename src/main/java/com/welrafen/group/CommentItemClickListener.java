/*
 * Handles a tap on a comment row in DynamicCommentActivity. If the author's id matches
 * activity.userInfo it asks the user to confirm deletion and hands off to ConfirmDeleteListener.
 * Otherwise, when the rights flag stored in shareData is "Y", it puts the input box into reply
 * mode; when it is not "Y", it opens CommentRightGroupListActivity with the rights message and
 * group list.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;

/**
 * 评论列表元素项点击事件
 */
final class CommentItemClickListener implements View.OnClickListener {
	
	/**
	 * Package-private, like commentId, because ConfirmDeleteListener reads both through its owner
	 * reference.
	 */
	DynamicCommentActivity activity = null;
	private int position;
	String commentId = null;
	private String userId = null;
	private String userName = null;
	
	public CommentItemClickListener(DynamicCommentActivity activity, int position, String commentId, String userId, String userName) {
		this.activity = activity;
		this.position = position;
		this.commentId = commentId;
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public final void onClick(View v) {
		
		if (userId.equals(activity.userInfo.getUserId())) {
			
    		new AlertDialog.Builder(activity)
    		.setTitle("提示")
    		.setMessage("确定要删除自己的评论吗？")
    		.setPositiveButton("确定", new ConfirmDeleteListener(this))
    		.setNegativeButton("取消", null)
    		.show();
    		
		} else {
			// The title of shareData holds the rights value that LoadCommentsTask stored, with the
			// literal "null" already turned into an empty string. Only an exact "Y" takes the
			// reply branch.
			if(activity.shareData.getTitle() != null && activity.shareData.getTitle().equals("Y")) {
    	    	activity.replyId = userId;
    	    	// The reply target is read from comments at position, so position must index the
    	    	// list as it is now.
    	    	activity.replyCommentId = activity.comments.get(position).getCommentId();
    	    	activity.mode = "reply";
    	    	activity.commentInput.setHint("回复"+userName+":");
    	    	activity.commentInput.requestFocus();
    	    	activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    	    	activity.listView.setSelection(position);
			} else {
				Intent i = new Intent();
				i.putExtra("right_msg", activity.shareData.getSubtitle());
				i.putExtra("user_type", "cs");
				i.putExtra("user_name", "");
				i.putExtra("group_list", activity.shareData.getItems());
				i.setClass(activity, CommentRightGroupListActivity.class);
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.open_second_page, R.anim.open_main_page);
			}

		}
	}
}
