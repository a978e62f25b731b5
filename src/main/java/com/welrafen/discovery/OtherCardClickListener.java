/*
 * Opens OtherBusinessCardActivity for one user when a view is clicked, passing that user's id as
 * the other_id extra. Each instance is bound to a single id at construction.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.me.OtherBusinessCardActivity;

final class OtherCardClickListener implements View.OnClickListener
{
	private NearbySchoolPersonActivity activity;
	private String otherId = null;
	
	public OtherCardClickListener(NearbySchoolPersonActivity context, String otherId)
	{
		this.activity = context;
		this.otherId = otherId;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("other_id", otherId);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
}
