/*
 * Handles a tap on a state. With cities, it records the state through the adapter's listener and
 * opens CityActivity for a result. Without cities, it returns the state code as "state_name" and
 * finishes, leaving "city_name" absent, which CountryActivity then reads as null.
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class StateClickListener implements View.OnClickListener
{
	private StateAdapter adapter;
	private StateItem item=null;
	
	public StateClickListener(StateAdapter adapter, StateItem item)
	{
		this.adapter = adapter;
		this.item=item;
	}

	public final void onClick(View v)
	{
		if(this.item.getCities().size()>0)
		{
			this.adapter.listener.onStateSelected(this.item.getCode(),this.item.getName());
			Intent intent=new Intent();
			intent.putExtra("field_name", this.adapter.fieldName);
			intent.putExtra("cities", this.item.getCities());
			intent.setClass((Activity)this.adapter.context,CityActivity.class);
			((Activity)this.adapter.context).startActivityForResult(intent, 0);
		}
		else
		{
			Intent intent=new Intent();
			intent.putExtra("state_name", this.item.getCode());
			((Activity)this.adapter.context).setResult(Activity.RESULT_OK,intent);
			((Activity)this.adapter.context).finish();
		}
	}
}
