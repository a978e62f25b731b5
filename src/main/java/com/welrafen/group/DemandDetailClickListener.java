/*
 * Opens DemandInfoDetailsActivity for one DemandInfo when its view is clicked. It copies the
 * demand's ids, favour and collected flags and contact fields into intent extras.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.DemandInfoDetailsActivity;
import com.welrafen.model.DemandInfo;

final class DemandDetailClickListener implements View.OnClickListener {
	
	private GroupDemandInfoActivity activity = null;
	private DemandInfo demand = null;
	
	public DemandDetailClickListener(GroupDemandInfoActivity groupDemandInfoActivity, DemandInfo demand) {
		activity = groupDemandInfoActivity;
		this.demand = demand;
	}
	
	@Override
	public final void onClick(View v) {
		Intent activityIntent = new Intent();
		activityIntent.putExtra("other_id", demand.getUserId());
		activityIntent.putExtra("id", demand.getId());
		activityIntent.putExtra("favour", demand.getFavour());
		activityIntent.putExtra("contact", demand.getContacts());
		activityIntent.putExtra("contact_way", demand.getContactInformation());
		// contact_auth comes from the activity's filterTag at click time, not from the demand.
		// GroupDemandListTask sets filterTag from the server's auth_info.
		activityIntent.putExtra("contact_auth", activity.filterTag);
		activityIntent.putExtra("collected", demand.getCollected());
		activityIntent.setClass(activity, DemandInfoDetailsActivity.class);
		activity.startActivity(activityIntent);
	}

}
