/*
 * Checks the item's comment rights before opening anything: a rights title of "Y" opens the detail
 * screen with the item's extras, and otherwise a comment-rights group list screen opens with only
 * the rights message, user type, name and group list.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class DynamicDetailsSimpleClickListener implements View.OnClickListener {

	private MyCollectActivity activity;
	private DynamicItem item = null;

	public DynamicDetailsSimpleClickListener(MyCollectActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		GroupInfo gInfo = this.item.getCommentRights();
		
		// A null title, or any value other than "Y" (for example "N"), takes the else branch.
		if (gInfo.getTitle() != null && gInfo.getTitle().equals("Y")) {
			Intent intent = new Intent();
			intent.putExtra("id", this.item.getId());
			intent.putExtra("favour", this.item.getFavour());
			intent.putExtra("other_id", this.item.getUserId());
			intent.putExtra("collected", this.item.getCollected());
			intent.putExtra("right", gInfo.getTitle());
			intent.putExtra("right_msg", gInfo.getSubtitle());
			intent.putExtra("user_type", this.item.getUserType());
			intent.putExtra("user_name", this.item.getName());
			intent.putExtra("group_list", gInfo.getItems());
			intent.putExtra("publisher_avatar", item.getAvatar());
			intent.putExtra("publisher_name", item.getName());
			intent.putExtra("publish_content", item.getContent());
			intent.setClass(activity, DynamicDetailsActivity.class);
			activity.startActivity(intent);
		} else {
			// No id, flags or content go to this screen, and the rights subtitle and group list
			// are the only rights fields passed.
			Intent intent = new Intent();
			intent.putExtra("right_msg", gInfo.getSubtitle());
			intent.putExtra("user_type", this.item.getUserType());
			intent.putExtra("user_name", this.item.getName());
			intent.putExtra("group_list", gInfo.getItems());
			intent.setClass(activity, CommentRightGroupListActivity.class);
			// overridePendingTransition has to run right after startActivity to apply to this
			// transition.
			activity.startActivity(intent);
			// enter and exit animation resources
			activity.overridePendingTransition(R.anim.group_new_count, R.anim.activity_scale_in);
		}
	}
}
