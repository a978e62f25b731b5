/*
 * Opens SupplyInfoDetailsActivity for one SupplyInfo, with the same eight extras and keys as
 * ContentClickListener. The target screen therefore gets identical data whichever listener fired.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.SupplyInfo;

final class DetailsClickListener implements View.OnClickListener
{
	private SupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public DetailsClickListener(SupplyInfoActivity activity, SupplyInfo item)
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
		// The key is "contact" for getContacts() and "contact_way" for getContactInformation(),
		// which differ from the getter names.
		intent.putExtra("collected", item.getCollected());
    	intent.setClass(activity, SupplyInfoDetailsActivity.class);
    	activity.startActivity(intent);
	}

}
