package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

/**
 * Always opens details with no check on the group info id, so "right" carries whatever id the
 * group info holds.
 */
final class DynamicDetailsFullClickListener implements View.OnClickListener {

	private MyCollectActivity activity;
	private DynamicItem item = null;

	public DynamicDetailsFullClickListener(MyCollectActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getContentId());
		intent.putExtra("favour", item.getFavourFlag());
		intent.putExtra("other_id", item.getOtherId());
		intent.putExtra("collected", item.getCollectedFlag());
		
		// The GroupInfo must not be null, because its fields are read unconditionally.
		GroupInfo gInfo = this.item.getGroupInfo();
		intent.putExtra("right", gInfo.getId());
		intent.putExtra("right_msg", gInfo.getName());
		intent.putExtra("user_type", this.item.getUserType());
		intent.putExtra("user_name", this.item.getUserName());
		intent.putExtra("group_list", gInfo.getMembers());
		intent.putExtra("publisher_avatar", item.getPublisherAvatar());
		intent.putExtra("publisher_name", item.getUserName());
		// Passes the publish type, title and summary, which the basic variant leaves out.
		intent.putExtra("publish_type", item.getPublishType());
		intent.putExtra("publish_title", item.getPublishTitle());
		intent.putExtra("publish_summary", item.getPublishSummary());
		intent.putExtra("publish_content", item.getPublishContent());
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
