/*
 * Opens SupplyInfoDetailsActivity for one SupplyInfo. It passes the author id, the item id, the
 * favour and collected flags, the contact fields, contact_auth and solve_type as extras, using the
 * same Intent that DetailsClickListener builds.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.SupplyInfo;

final class ContentClickListener implements View.OnClickListener
{
	private SupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public ContentClickListener(SupplyInfoActivity activity, SupplyInfo item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent();
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("id", item.getId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("contact", item.getContacts());
		intent.putExtra("contact_way", item.getContactInformation());
		intent.putExtra("contact_auth", item.getContactAuth());
		intent.putExtra("solve_type", item.getSolveType());
		// This is the flag at click time, so a toggle made just before by CollectClickListener2 is
		// already included.
		intent.putExtra("collected", item.getCollected());
    	intent.setClass(activity, SupplyInfoDetailsActivity.class);
    	activity.startActivity(intent);
	}
}
