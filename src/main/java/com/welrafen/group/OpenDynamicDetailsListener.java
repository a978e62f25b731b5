/*
 * Opens either the dynamic details page or the comment-rights group list for one item, chosen by
 * the rights flag. On the details path it passes the item's fields and rights, but not the current
 * group id or forbidden flags that DynamicDetailsLaunchListener adds. On the other path it passes
 * only the rights message, the user info and the group list, with a slide transition.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

final class OpenDynamicDetailsListener implements View.OnClickListener {
	
	private GroupDynamicActivity activity;
	private DynamicItem item = null;
	
	public OpenDynamicDetailsListener(GroupDynamicActivity activity,
			DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The comment rights come as a GroupInfo: title holds the flag, subtitle the message and
		// items the group list. A null rights object throws NullPointerException.
		GroupInfo right = item.getCommentRights();
		/* 权限状态为“Y”，打开动态详情页，否则打开权限列表页 */
		if (right.getTitle() != null && right.getTitle().equals("Y")) {
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			intent.putExtra("favour", item.getFavour());
			intent.putExtra("other_id", item.getUserId());
			intent.putExtra("collected", item.getCollected());
			// In this branch the right extra is always "Y".
			intent.putExtra("right", right.getTitle());
			intent.putExtra("right_msg", right.getSubtitle());
			intent.putExtra("user_type", item.getUserType());
			intent.putExtra("user_name", item.getName());
			intent.putExtra("group_list", right.getItems());
			intent.putExtra("publisher_avatar", item.getAvatar());
			intent.putExtra("publisher_name", item.getName());
			intent.putExtra("publish_type", item.getType());
			intent.putExtra("publish_title", item.getNewsTitle());
			intent.putExtra("publish_summary", item.getNewsSummary());
			intent.putExtra("publish_content", item.getContent());
			intent.putExtra("publish_pic_url", item.getNewsImage());
			intent.setClass(activity, DynamicDetailsActivity.class);
			activity.startActivity(intent);
		} else {
			// No item id is passed, so the list page gets only the rights message, the user info
			// and the group list.
			Intent intent = new Intent();
			intent.putExtra("right_msg", right.getSubtitle());
			intent.putExtra("user_type", item.getUserType());
			intent.putExtra("user_name", item.getName());
			intent.putExtra("group_list", right.getItems());
			intent.setClass(activity, CommentRightGroupListActivity.class);
			activity.startActivity(intent);
			// The slide animation applies only to the rights list page, and is called straight
			// after startActivity as overridePendingTransition requires.
			activity.overridePendingTransition(R.anim.horizontal_right_in, R.anim.horizontal_left_out);
		}
	}

}
