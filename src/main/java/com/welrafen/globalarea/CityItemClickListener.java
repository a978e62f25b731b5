/*
 * Handles a tap on one city row: it returns the city's name under "city_name" as an OK result to
 * the activity that hosts the adapter, then closes that activity.
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class CityItemClickListener implements OnClickListener
{
	public CityItemClickListener(CityAdapter adapter, City city)
	{
		this.adapter = adapter;
		this.city = null;
		
		this.city = city;
	}

	@Override
	public final void onClick(View v)
	{
		Intent i = new Intent();
		
		i.putExtra("city_name", city.getName());
		
		((Activity)adapter.context).setResult(Activity.RESULT_OK, i);
		((Activity)adapter.context).finish();
	}
	
	private CityAdapter adapter = null;
	private City city = null;
}
