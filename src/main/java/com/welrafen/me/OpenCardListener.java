/*
 * Opens OtherBusinessCardActivity for one user when its view is clicked. The id and type captured
 * at construction are sent as the "other_id" and "user_type" extras.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OpenCardListener implements View.OnClickListener
{
	private OtherDemandInfoActivity activity = null;
	
	private String otherId = null, userType = null;
	
	public OpenCardListener(OtherDemandInfoActivity activity, String otherId, String userType)
	{
		this.activity = activity;
		this.otherId = otherId;
		this.userType = userType;
	}

	@Override
	public final void onClick(View v)
	{
		// Each click builds a new intent, but its values are fixed when DemandListAdapter binds
		// the row.
		Intent intent = new Intent();
		
		intent.putExtra("other_id", otherId);
		intent.putExtra("user_type", userType);
		
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
}
