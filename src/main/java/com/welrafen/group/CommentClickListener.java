/*
 * Handles a tap on a comment row in the comment screen. A tap on the user's own comment asks for
 * confirmation, and DeleteConfirmListener then reads commentId back from this object to start the
 * delete. On someone else's comment, a user whose comment rights are "Y" is switched into reply
 * mode, with the activity's replyUserId, replyCommentId and commentType set for the next send.
 * Otherwise the rights screen opens with the message and group list that CommentLoadTask stored.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.model.CommentItem;

final class CommentClickListener implements View.OnClickListener
{
	/**
	 * Index into the activity's commentList, used both to read the replied comment's id and to
	 * scroll the list back to that row.
	 */
	private int position = 0;
	
	/**
	 * Package-visible so that DeleteConfirmListener can read the id to delete.
	 */
	String commentId = null;
	private String userId = null;
	private String replyName = null;
	DynamicCommentActivity activity;
	
	public CommentClickListener(DynamicCommentActivity a, int n, String s1, String s2, String s3)
	{
		//---------------------------------------------------------------------------
		this.activity = a;
		this.commentId = null;
		this.userId = null;
		this.replyName = null;
		//---------------------------------------------------------------------------
		this.position = n;
		this.commentId = s1;
		this.userId = s2;
		this.replyName = s3;
		//---------------------------------------------------------------------------
	}
	@Override
	public final void onClick(View v)
	{
		// Compared against the activity's current sessionInfo, which the load and delete tasks
		// replace after a session renewal.
		if(this.userId.equals(this.activity.sessionInfo.getUserId()))
		{
			new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("确定要删除自己的评论吗？").setPositiveButton("确定", new DeleteConfirmListener(this)).setNegativeButton("取消", null).show();
		}
		else
		{
			if((this.activity.commentRights.getRights() != null) && (this.activity.commentRights.getRights().equals("Y")))
			{
				this.activity.replyUserId = this.userId;
				// The reply target is read from the list at position rather than from commentId,
				// so position must still match this row after rows are added or removed.
				this.activity.replyCommentId = ((CommentItem)this.activity.commentList.get(this.position)).getCommentId();
				this.activity.commentType = "reply";
				this.activity.commentEditText.setHint("回复" + this.replyName + ":");
		  		// Focus goes to the edit box before the keyboard is toggled, so typing lands in
		  		// the reply field.
		  		this.activity.commentEditText.requestFocus();
		  		this.activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				activity.commentListView.setSelection(position);
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("right_msg", activity.commentRights.getRightMsg());
				// A fixed user type "cs" and an empty user name are sent to the rights screen.
				intent.putExtra("user_type", "cs");
				intent.putExtra("user_name", "");
				intent.putExtra("group_list", activity.commentRights.getGroupList());
				intent.setClass(activity, CommentRightGroupListActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
			}
		}
	}
}
