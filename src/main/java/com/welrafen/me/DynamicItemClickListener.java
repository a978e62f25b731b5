/*
 * Handles a tap on a feed item by branching on its comment right. A title of "Y" opens
 * DynamicDetailsActivity with the full item as extras. Any other title, including null, opens
 * CommentRightGroupListActivity with only the right message, the user fields and the group list,
 * using a roll animation.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;
import com.welrafen.data2.GroupInfo;

final class DynamicItemClickListener implements View.OnClickListener{  
	
	private MyDynamicActivity activity = null;  
	private DynamicItem item = null;  
	
	public DynamicItemClickListener(MyDynamicActivity activity, DynamicItem item) {  
		this.activity = activity;  
		this.item = item;  
	}

	@Override  
	/**
	 * 列表项的单击事件处理
	 */
	public final void onClick(View view) {
		GroupInfo right_items = item.getCommentRights();
		// The null check comes first, so a missing title falls into the else branch instead of
		// throwing.
		if (right_items.getTitle() != null && right_items.getTitle().equals("Y")){
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			intent.putExtra("favour", item.getFavour());
			intent.putExtra("other_id", item.getUserId());
			intent.putExtra("collected", item.getCollected());
			intent.putExtra("right", right_items.getTitle());
			intent.putExtra("right_msg", right_items.getSubtitle());
			intent.putExtra("user_type", item.getUserType());
			intent.putExtra("user_name", item.getName());
			intent.putExtra("group_list", right_items.getItems());
			intent.putExtra("publisher_avatar", item.getAvatar());
			intent.putExtra("publisher_name", item.getName());
			intent.putExtra("publish_type", item.getType());
			intent.putExtra("publish_title", item.getNewsTitle());
			intent.putExtra("publish_summary", item.getNewsSummary());
			intent.putExtra("publish_content", item.getContent());
			intent.setClass(activity, DynamicDetailsActivity.class);
			activity.startActivity(intent);
		}
		else{
			// Only the fields the group list screen needs are passed; item ids and content are not
			// sent.
			Intent intent = new Intent();
			intent.putExtra("right_msg", right_items.getSubtitle());
			intent.putExtra("user_type", item.getUserType());
			intent.putExtra("user_name", item.getName());
			intent.putExtra("group_list", right_items.getItems());
			intent.setClass(activity, CommentRightGroupListActivity.class);
			activity.startActivity(intent);//启动另一个Activity
			// Must follow startActivity directly, because the transition applies to the activity
			// change that was just started.
			activity.overridePendingTransition(R.anim.roll_up, R.anim.roll);//启用动画
		}
	}  
	
	
}
