/*
 * Opens DynamicDetailsActivity for one feed item, copying its ids, flags, publisher fields,
 * content and comment-rights data into Intent extras. Unlike DynamicItemClickListener, it does not
 * check the comment right first.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;
import com.welrafen.data2.GroupInfo;

final class DynamicDetailsClickListener implements View.OnClickListener{  
	
	private MyDynamicActivity activity = null;  
	private DynamicItem item = null;  
	
	public DynamicDetailsClickListener(MyDynamicActivity activity, DynamicItem item) {  
		this.activity = activity;  
		this.item = item;  
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("collected", item.getCollected());
		// getCommentRights must return non-null, because its title, subtitle and items are read
		// without a check.
		GroupInfo right_items = item.getCommentRights();
		intent.putExtra("right", right_items.getTitle());
		intent.putExtra("right_msg", right_items.getSubtitle());
		intent.putExtra("user_type", item.getUserType());
		// user_name and publisher_name both carry item.getName().
		intent.putExtra("user_name", item.getName());
		intent.putExtra("group_list", right_items.getItems());
		intent.putExtra("publisher_avatar", item.getAvatar());
		intent.putExtra("publisher_name", item.getName());
		intent.putExtra("publish_type", item.getType());
		intent.putExtra("publish_title", item.getNewsTitle());
		intent.putExtra("publish_summary", item.getNewsSummary());
		intent.putExtra("publish_content", item.getContent());
		intent.setClass(activity, DynamicDetailsActivity.class);//跳转至动态详情页面
		activity.startActivity(intent);//启动另一个Activity
	}
	  
	  
}
