/*
 * Click handler that opens SupplyInfoDetailsActivity for one supply record. It copies the owner
 * id, record id, like state, contact fields, solve type and collected flag into intent extras. The
 * values are read from the SupplyInfo at click time, not when the row was bound, so changes made
 * to that object in between are passed on.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.SupplyInfoDetailsActivity;
import com.welrafen.model.SupplyInfo;

final class OpenSupplyDetailListener implements View.OnClickListener {
	private MySupplyInfoActivity activity = null;
	private SupplyInfo supplyInfo = null;
	
	public OpenSupplyDetailListener(MySupplyInfoActivity activity, SupplyInfo supplyInfo) {
		this.activity = activity;
		this.supplyInfo = supplyInfo;
	}
	
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("other_id", this.supplyInfo.getUserId());
		intent.putExtra("id", this.supplyInfo.getId());
		intent.putExtra("favour", this.supplyInfo.getFavour());
		intent.putExtra("contact", this.supplyInfo.getContacts());
		intent.putExtra("contact_way", this.supplyInfo.getContactInformation());
		intent.putExtra("contact_auth", this.supplyInfo.getContactAuth());	//聯繫方式是否授權
		intent.putExtra("solve_type", this.supplyInfo.getSolveType());
		intent.putExtra("collected", this.supplyInfo.getCollected());
		intent.setClass(this.activity, SupplyInfoDetailsActivity.class);
		this.activity.startActivity(intent);
	}
}
