/*
 * Decides what a tap on a country row does, based on the country's states. With no states, it
 * returns the adapter's selected index and the country name as an OK result and closes the
 * activity. Otherwise it notifies the adapter's listener and opens the next picker for a result:
 * the city list directly when the only state is unnamed, or else the state list.
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class CountryItemClickListener implements OnClickListener
{
	public CountryItemClickListener(CountryAdapter adapter, Country country)
	{
		this.adapter = adapter;
		this.country = null;
		
		this.country = country;
	}
	
	@Override
	public final void onClick(View v)
	{
		// getStates must not be null here; the load task attaches a list, possibly empty, to every
		// country it adds.
		if(country.getStates().size() <= 0)
		{
			Intent i = new Intent();
			
			i.putExtra("index", adapter.selectedIndex);
			i.putExtra("value", country.getName());
			
			((Activity)adapter.context).setResult(Activity.RESULT_OK, i);
			((Activity)adapter.context).finish();
		}
		else
		{
			// A single unnamed state means the country lists its cities directly
			if(country.getStates().size() == 1 && ((State)(country.getStates().get(0))).getName() == null)
			{
				// The listener hears the choice before the next picker opens, in both branches.
				adapter.listener.onCountrySelected(country.getName(), country.getCode());
				
				Intent i = new Intent();
				
				i.putExtra("field_name", adapter.fieldName);
				// Skips the state step by passing that placeholder state's cities straight to
				// CityActivity.
				i.putExtra("cities", ((State)(country.getStates().get(0))).getCities());
				
				i.setClass((Activity)adapter.context, CityActivity.class);
				((Activity)adapter.context).startActivityForResult(i, 0);
			}
			else
			{
				adapter.listener.onCountrySelected(country.getName(), country.getCode());
				
				Intent i = new Intent();
				
				i.putExtra("field_name", adapter.fieldName);
				// The whole state list goes in as one Serializable extra.
				i.putExtra("states", country.getStates());
				
				i.setClass((Activity)adapter.context, StateActivity.class);
				((Activity)adapter.context).startActivityForResult(i, 0);
			}
		}
	}
	
	private CountryAdapter adapter = null;
	private Country country = null;
}
