/*
 * Returns the tapped city's name to whoever started the hosting activity, under the "city_name"
 * extra with RESULT_OK, then finishes that activity; the adapter's context must be an Activity for
 * the casts to succeed.
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CityClickListener implements View.OnClickListener
{
	private CityAdapter adapter;
	private CityItem city=null;
	
	public CityClickListener(CityAdapter adapter, CityItem city)
	{
		this.adapter = adapter;
		this.city=city;
	}

	public final void onClick(View v)
	{
		Intent intent=new Intent();
		intent.putExtra("city_name", city.getName());
		((Activity)this.adapter.context).setResult(Activity.RESULT_OK,intent);
		((Activity)this.adapter.context).finish();
	}
}
