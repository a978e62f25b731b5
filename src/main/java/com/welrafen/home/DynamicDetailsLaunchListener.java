/*
 * Opens DynamicDetailsActivity for the post a comment belongs to. It copies the comment's content
 * id, favour and collected flags, author, group items and news fields into the intent. The details
 * screen needs no further lookup to draw its header.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.model.CommentItem;

// 从回复页面进入动态详情单击监听器
final class DynamicDetailsLaunchListener implements View.OnClickListener {
	private CommentActivity activity = null;
	private CommentItem commentInfo = null;
	
	public DynamicDetailsLaunchListener(CommentActivity activity, CommentItem commentInfo) {
		this.activity = activity;
		this.commentInfo = commentInfo;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", commentInfo.getContentId());
		intent.putExtra("favour", commentInfo.getFavour());
		// Filled from getAuthorId, not from getUserId as the author listeners use.
		intent.putExtra("other_id", commentInfo.getAuthorId());
		intent.putExtra("collected", commentInfo.getCollected());
		
		GroupInfo groupInfo = commentInfo.getItemGroup();
		// The values "Y" and empty text are fixed here and do not depend on the comment.
		intent.putExtra("right", "Y");
		intent.putExtra("right_msg", "");
		intent.putExtra("user_type", commentInfo.getUserType());
		// Both "user_name" and "publisher_name" below are filled from getAuthorName.
		intent.putExtra("user_name", commentInfo.getAuthorName());
		// getItemGroup() must return non-null, or this line throws.
		intent.putExtra("group_list", groupInfo.getItems());
		
		intent.putExtra("publisher_avatar", commentInfo.getAuthorAvatar());
		intent.putExtra("publisher_name", commentInfo.getAuthorName());
		intent.putExtra("publish_type", commentInfo.getType());
		intent.putExtra("publish_title", commentInfo.getNewsTitle());
		intent.putExtra("publish_summary", commentInfo.getNewsSummary());
		intent.putExtra("publish_content", commentInfo.getMyContent());

		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
