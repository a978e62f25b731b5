/*
 * Runs on the looper it was built on and replaces the activity's country list, adapter and
 * listener with the loaded data; message.obj must be the ArrayList that CountryLoader sends.
 */
package com.welrafen.globalarea;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class CountryHandler extends Handler
{
	private CountryActivity activity=null;
	
	CountryHandler(CountryActivity activity)
	{
		this.activity=activity;
	}
	
	public final void handleMessage(Message message)
	{
		this.activity.countries=((ArrayList)message.obj);
	    this.activity.adapter = new CountryAdapter(this.activity, this.activity.countries,this.activity.selectedIndex,this.activity.fieldName);
	    this.activity.adapter.setListener(this.activity);
	    this.activity.listView.setAdapter(this.activity.adapter);
	}
}
