/*
 * Opens the post detail screen for a tapped search result, copying the item's fields and its
 * comment rights into the intent extras.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

final class DynamicClickListener implements View.OnClickListener {
	private SearchActivity activity;
	
	private DynamicItem item = null;

	public DynamicClickListener(SearchActivity activity, DynamicItem item) {
		this.activity = activity;
		
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", this.item.getId());
		intent.putExtra("favour", this.item.getFavour());
		intent.putExtra("other_id", this.item.getUserId());
		intent.putExtra("collected", this.item.getCollected());
		// The flag is passed as the raw string parsed from the search response.
		intent.putExtra("forbidden_dynamic_comment", item.getForbiddenDynamicComment());
		
		// Must not be null; SearchContentTask sets a GroupInfo on every item it builds. For items
		// whose rights were Y, that task sets no subtitle or item list, so right_msg and
		// group_list carry whatever GroupInfo holds by default.
		GroupInfo itemGroup = this.item.getCommentRights();
		
		intent.putExtra("right", itemGroup.getTitle());
		intent.putExtra("right_msg", itemGroup.getSubtitle());
		intent.putExtra("user_type", this.item.getUserType());
		// Both user_name and publisher_name come from the same name field.
		intent.putExtra("user_name", this.item.getName());
		intent.putExtra("group_list", itemGroup.getItems());
		intent.putExtra("publisher_avatar", this.item.getAvatar());
		intent.putExtra("publisher_name", this.item.getName());
		intent.putExtra("publish_type", this.item.getType());
		intent.putExtra("publish_title", this.item.getNewsTitle());
		intent.putExtra("publish_summary", this.item.getNewsSummary());
		intent.putExtra("publish_content", this.item.getContent());
		intent.putExtra("publish_pic_url", this.item.getNewsImage());
		intent.putExtra("current_group_id", this.item.getGroupId());
		intent.setClass(this.activity, DynamicDetailsActivity.class);
		this.activity.startActivity(intent);
	}
}
