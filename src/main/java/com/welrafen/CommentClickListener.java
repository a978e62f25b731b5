/*
 * Opens either the item's detail screen or a list of groups, depending on the comment right
 * carried by the item. The right comes from the item's GroupInfo. Its title holds the "Y" flag,
 * and its subtitle and items are passed on as right_msg and group_list.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

final class CommentClickListener implements OnClickListener { 
	private LabelSearchDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public CommentClickListener(LabelSearchDynamicActivity activity,
			DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// getCommentRights is used without a null check. Every item must therefore carry a
		// GroupInfo before this listener is clicked, or the next line throws.
		GroupInfo rightInfo = this.item.getCommentRights();
		// 判断权限
		if (rightInfo.getTitle() != null && rightInfo.getTitle().equals("Y")) {
			// 跳转到评论详情
			Intent intent = new Intent();
			// These extras mirror the ones sent by DynamicDetailsClickListener, except that
			// current_group_id is not sent from here.
			intent.putExtra("id", this.item.getId());
			intent.putExtra("favour", this.item.getFavour());
			intent.putExtra("other_id", this.item.getUserId());
			intent.putExtra("collected", this.item.getCollected());
			intent.putExtra("right", rightInfo.getTitle());
			intent.putExtra("right_msg", rightInfo.getSubtitle());
			intent.putExtra("user_type", this.item.getUserType());
			intent.putExtra("user_name", this.item.getName());
			intent.putExtra("group_list", rightInfo.getItems());
			intent.putExtra("publisher_avatar", this.item.getAvatar());
			// publisher_name carries the same value as user_name.
			intent.putExtra("publisher_name", this.item.getName());
			intent.putExtra("publish_type", this.item.getType());
			intent.putExtra("publish_title", this.item.getNewsTitle());
			intent.putExtra("publish_summary", this.item.getNewsSummary());
			intent.putExtra("publish_content", this.item.getContent());
			intent.putExtra("publish_pic_url", this.item.getNewsImage());
			intent.setClass(this.activity, DynamicDetailsActivity.class);
			this.activity.startActivity(intent);
		} else {
			// Without the "Y" right, only the right_msg text, the publisher type and name, and the
			// group list are passed on.
			Intent intent = new Intent();
			intent.putExtra("right_msg", rightInfo.getSubtitle());
			intent.putExtra("user_type", this.item.getUserType());
			intent.putExtra("user_name", this.item.getName());
			intent.putExtra("group_list", rightInfo.getItems());
			intent.setClass(this.activity, CommentRightGroupListActivity.class);
			this.activity.startActivity(intent);
			// Replaces the default transition for the launch just made, which is why it is called
			// after startActivity.
			this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_down);
		}
	}
}
