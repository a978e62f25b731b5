/*
 * Picks the page to open for a post's publisher from the item's user type. For ordinary users it
 * compares the publisher id with the activity's userInfo to choose the user's own card or another
 * user's card. The routing matches OpenPublisherCardListener.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

/**
 * Opens the page for a post's publisher: group info for "cs", WelraFenXiaoMiInfoActivity for
 * "xiaomi", otherwise a business card.
 */
final class OpenPublisherProfileListener implements View.OnClickListener {

	private GroupDynamicActivity activity;
	private DynamicItem item = null;
	
	public OpenPublisherProfileListener(GroupDynamicActivity activity, DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		/* 发布人类型为cs则打开群信息页，是小蜜则打开小蜜信息页，反之则打开个人名片页 */
		if (item.getUserType() != null && item.getUserType().equals("cs")) {
			Intent intent = new Intent();
			// The group info page receives only the item's group id.
			intent.putExtra("group_id", item.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		} else if (item.getUserType() != null && item.getUserType().equals("xiaomi")) {
			Intent intent = new Intent();
			// The publisher's id, name and summary are taken straight from the item.
			intent.putExtra("xiaomi_id", item.getUserId());
			intent.putExtra("name", item.getName());
			intent.putExtra("summary", item.getSummary());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		} else {
			/* 如果是当前用户自己动态则打开我的名片 */
			if (item.getUserId() != null && item.getUserId().equals(activity.userInfo.getUserId())) {
				Intent intent = new Intent();
				intent.setClass(activity, MyBusinessCardActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("other_id", item.getUserId());
				intent.setClass(activity, OtherBusinessCardActivity.class);
				activity.startActivity(intent);
			}
		}
	}

}
