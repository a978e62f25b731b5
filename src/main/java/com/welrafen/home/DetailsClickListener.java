package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.SupplyInfo;

/**
 * Opens the detail screen for one item.
 */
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
	public final void onClick(View paramView)
	{
		// Extra names differ from the JSON keys ("contact_way", "collected"), so
		// SupplyInfoDetailsActivity must read these names. ContentClickListener sends the same
		// extras.
		Intent intent = new Intent();
		intent.putExtra("other_id", item.a());
		intent.putExtra("id", item.d());
		intent.putExtra("favour", item.n());
		intent.putExtra("contact", item.i());
		intent.putExtra("contact_way", item.j());
		intent.putExtra("contact_auth", item.s());
		intent.putExtra("solve_type", item.l());
		intent.putExtra("collected", item.t());
    	intent.setClass(activity, SupplyInfoDetailsActivity.class);
    	activity.startActivity(intent);
	}

}
