/*
 * Opens SupplyInfoDetailsActivity for one supply item, passing as extras its poster id, id, favour
 * and collected flags and contact fields, along with the activity's contactAuth, which the list
 * load task sets from the page's auth_info.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.SupplyInfoDetailsActivity;
import com.welrafen.model.SupplyInfo;

final class SupplyDetailClickListener implements View.OnClickListener {
	private GroupSupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public SupplyDetailClickListener(GroupSupplyInfoActivity activity, SupplyInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("id", item.getId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("contact", item.getContacts());
		intent.putExtra("contact_way", item.getContactInformation());
		intent.putExtra("contact_auth", activity.contactAuth);
		intent.putExtra("collected", item.getCollected());
		intent.setClass(activity, SupplyInfoDetailsActivity.class);
		activity.startActivity(intent);
	}

}
