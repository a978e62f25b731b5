/*
 * Decides what a tap on a country does, based on its states list. With no states it returns the
 * country code at once. With exactly one state that has no code, it skips straight to CityActivity
 * with that state's cities. Otherwise it opens StateActivity with the states. Before opening
 * either child it reports the country code and name to the adapter's listener, which
 * CountryActivity uses when the child returns.
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CountryClickListener implements View.OnClickListener
{
	private CountryAdapter adapter;
	private CountryItem item=null;
	
	public CountryClickListener(CountryAdapter adapter, CountryItem item)
	{
		this.adapter = adapter;
		this.item=item;
	}

	public final void onClick(View v)
	{
		if(this.item.getStates().size()<=0)
		{
			Intent intent=new Intent();
			intent.putExtra("index", this.adapter.selectedIndex);
			intent.putExtra("country", this.item.getCode());
			intent.putExtra("province", "");
			intent.putExtra("city", "");
			intent.putExtra("value", this.item.getCode());
			((Activity)this.adapter.context).setResult(Activity.RESULT_OK,intent);
			((Activity)this.adapter.context).finish();
		}
		else if(this.item.getStates().size()==1&&((StateItem)this.item.getStates().get(0)).getCode()==null)
		{
			// A lone state without a code comes from a State tag with no attributes in
			// CountryLoader, so there is no state level to choose.
			this.adapter.listener.onCountrySelected(this.item.getCode(), this.item.getName());
			Intent intent=new Intent();
			intent.putExtra("field_name", this.adapter.fieldName);
			intent.putExtra("cities", ((StateItem)this.item.getStates().get(0)).getCities());
			intent.setClass((Activity)this.adapter.context,CityActivity.class);
			((Activity)this.adapter.context).startActivityForResult(intent, 0);
		}
		else
		{
			this.adapter.listener.onCountrySelected(this.item.getCode(), this.item.getName());
			Intent intent=new Intent();
			intent.putExtra("field_name", this.adapter.fieldName);
			intent.putExtra("states", this.item.getStates());
			intent.setClass((Activity)this.adapter.context,StateActivity.class);
			((Activity)this.adapter.context).startActivityForResult(intent, 0);
		}
	}
}
