/*
 * Click listener for a whole demand row that starts DemandInfoDetailsActivity. It passes the
 * captured demand's ids, like and collection flags, contact fields and solve type as string
 * extras.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.DemandInfoDetailsActivity;
import com.welrafen.model.DemandInfo;

/**
 * 打开需求信息详情
 */
final class OpenDemandDetailListener implements View.OnClickListener {
	private MyDemandInfoActivity activity = null;
	private DemandInfo demand = null;
	
	public OpenDemandDetailListener(MyDemandInfoActivity activity,
			DemandInfo demand) {
		this.activity = activity;
		this.demand = null;
		this.demand = demand;
	}
	
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("other_id", demand.getUserId()); // 发布者ID
		intent.putExtra("id", demand.getId()); // 需求ID
		// Flags are passed as the raw strings the list parsed, such as "Y" for a liked or
		// collected demand.
		intent.putExtra("favour", demand.getFavour());
		intent.putExtra("contact", demand.getContacts());
		intent.putExtra("contact_way", demand.getContactInformation());
		intent.putExtra("contact_auth", demand.getContactAuth());
		intent.putExtra("solve_type", demand.getSolveType());
		intent.putExtra("collected", demand.getCollected());
		intent.setClass(activity, DemandInfoDetailsActivity.class);
		activity.startActivity(intent);
	}
}
