/*
 * Opens DynamicDetailsActivity for a tapped dynamic item, copying the item's fields and its
 * comment rights into Intent extras under fixed keys that the details screen reads.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class DetailsClickListener2 implements View.OnClickListener {
	private OtherDynamicActivity activity = null;
	private DynamicItem dynamic = null;
	
	public DetailsClickListener2(OtherDynamicActivity activity,
			DynamicItem dynamic) {
		super();
		this.activity = activity;
		this.dynamic = dynamic;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", dynamic.getId());
		intent.putExtra("favour", dynamic.getFavour());
		intent.putExtra("collected", dynamic.getCollected());
		// getCommentRights must not be null here, and items built by OtherDynamicLoadTask always
		// have one. When the rights title is "Y", that loader leaves the subtitle and group items
		// unset, so those extras carry whatever GroupInfo holds by default.
		GroupInfo group = dynamic.getCommentRights();
		intent.putExtra("right", group.getTitle());
		intent.putExtra("right_msg", group.getSubtitle());
		intent.putExtra("user_type", dynamic.getUserType());
		intent.putExtra("user_name", dynamic.getName());
		intent.putExtra("group_list", group.getItems());
		intent.putExtra("publisher_avatar", dynamic.getAvatar());
		intent.putExtra("publisher_name", dynamic.getName());
		intent.putExtra("publish_type", dynamic.getType());
		// The String cast picks the String overload of putExtra, so the key is present with a null
		// value.
		intent.putExtra("publish_title", (String) null);
		intent.putExtra("publish_summary", (String) null);
		intent.putExtra("publish_content", dynamic.getContent());			
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
