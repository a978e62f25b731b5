/*
 * Opens the supply details screen for one supply item, sending its owner id, item id, and its
 * favour, contact, contact-way, contact-auth and collected values as extras.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.SupplyInfo;

final class OpenSupplyDetailListener implements View.OnClickListener {

	private DemandInfoSupplyInfoActivity activity = null;
	private SupplyInfo item = null;

	public OpenSupplyDetailListener(DemandInfoSupplyInfoActivity activity,
			SupplyInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Values are read from the item at click time, so any earlier toggles on this row reach
		// the details screen.
		Intent intent = new Intent();
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("id", item.getId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("contact", item.getContacts());
		intent.putExtra("contact_way", item.getContactInformation());
		intent.putExtra("contact_auth", item.getContactAuth());
		intent.putExtra("collected", item.getCollected());
		intent.setClass(activity, SupplyInfoDetailsActivity.class);
		activity.startActivity(intent);
	}
}
