/*
 * Handles a tap on a country row by returning that country's region code and name to the calling
 * activity as an OK result and closing the picker; the position indexes countryList directly, so
 * that list must stay in the adapter's order.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击Item执行的事件
 */
final class CountryItemClickListener implements AdapterView.OnItemClickListener {
     private CountryCodeActivity activity=null;
	public CountryItemClickListener(CountryCodeActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data=new Intent();
        data.putExtra("regionCode", activity.countryList.get(position).getRegionCode());
        data.putExtra("name", activity.countryList.get(position).getName());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();  
	}

}
