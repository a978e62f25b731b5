package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

/**
 * Always opens details regardless of the group info id, and passes only the publish content.
 */
final class DynamicDetailsBasicClickListener implements View.OnClickListener {

	private MyCollectActivity activity;
	private DynamicItem item = null;

	public DynamicDetailsBasicClickListener(MyCollectActivity activity, DynamicItem item) {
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
		
		// The GroupInfo must not be null, because it is read unconditionally.
		GroupInfo gInfo = this.item.getGroupInfo();
		intent.putExtra("right", gInfo.getId());
		intent.putExtra("right_msg", gInfo.getName());
		intent.putExtra("user_type", this.item.getUserType());
		intent.putExtra("user_name", this.item.getUserName());
		intent.putExtra("group_list", gInfo.getMembers());
		intent.putExtra("publisher_avatar", item.getPublisherAvatar());
		intent.putExtra("publisher_name", item.getUserName());
		intent.putExtra("publish_content", item.getPublishContent());
		intent.setClass(activity, DynamicDetailsActivity.class);
		activity.startActivity(intent);
	}
}
