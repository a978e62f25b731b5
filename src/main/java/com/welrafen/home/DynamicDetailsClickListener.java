/*
 * Opens the post detail screen for a tapped comment item. The item's content id, favour and
 * collected state, author id, name, avatar and type, group list, and post type, title, summary and
 * text are copied into intent extras for DynamicDetailsActivity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.CommentItem;
import com.welrafen.data2.GroupInfo;

final class DynamicDetailsClickListener implements View.OnClickListener {

	private CommentActivity activity;
	private CommentItem item = null;
	
	public DynamicDetailsClickListener(CommentActivity a, CommentItem i){
		this.activity = a;
		this.item = i;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("id", this.item.getContentId());
		intent.putExtra("favour", this.item.getFavour());
		intent.putExtra("other_id", this.item.getAuthorId());
		intent.putExtra("collected", this.item.getCollected());
		GroupInfo itemGroup = this.item.getItemGroup();
		// Access is always passed as granted: right is fixed to "Y" and right_msg to an empty
		// string.
		intent.putExtra("right", "Y");
		intent.putExtra("right_msg", "");
		intent.putExtra("user_type", this.item.getUserType());
		// The author name is sent twice, once as user_name and once as publisher_name.
		intent.putExtra("user_name", this.item.getAuthorName());
		// itemGroup is used without a null check, so the item must carry a group.
		intent.putExtra("group_list", itemGroup.getItems());
		intent.putExtra("publisher_avatar", this.item.getAuthorAvatar());
		intent.putExtra("publisher_name", this.item.getAuthorName());
		intent.putExtra("publish_type", this.item.getType());
		intent.putExtra("publish_title", this.item.getNewsTitle());
		intent.putExtra("publish_summary", this.item.getNewsSummary());
		intent.putExtra("publish_content", this.item.getMyContent());
		intent.setClass(this.activity, DynamicDetailsActivity.class);
		this.activity.startActivity(intent);
	}
	
}
