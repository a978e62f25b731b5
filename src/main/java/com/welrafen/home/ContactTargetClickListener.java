/*
 * Sends a tap on a contact target to one of three screens by its type: "cs" opens group info for
 * the group id, "xiaomi" opens the secretariat screen with the other id and name, and anything
 * else, null included, opens the business card for the other id. The values are captured in the
 * constructor and used unchanged on every click.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenSecretariatActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class ContactTargetClickListener implements View.OnClickListener {

	private DemandInfoSupplyInfoActivity activity = null;
	private String otherId = null;
	private String targetType = null;
	private String targetName = null;
	private String groupId = null;

	public ContactTargetClickListener(DemandInfoSupplyInfoActivity activity,
			String otherId, String targetType, String targetName, String groupId) {
		this.activity = activity;
		this.otherId = otherId;
		this.targetType = targetType;
		this.targetName = targetName;
		this.groupId = groupId;
	}

	@Override
	public void onClick(View view) {
		// Testing for null before equals lets a missing type reach the business-card branch; each
		// branch passes only the extras its target screen is given here.
		if (targetType != null && targetType.equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", groupId);
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		} else if (targetType != null && targetType.equals("xiaomi")) {
			Intent intent = new Intent();
			intent.putExtra("other_id", otherId);
			intent.putExtra("name", targetName);
			intent.setClass(activity, WelraFenSecretariatActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("other_id", otherId);
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
	}
}
