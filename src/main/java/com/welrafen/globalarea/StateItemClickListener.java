/*
 * Handles a tap on a state row. A state with cities notifies the adapter's listener and opens
 * CityActivity for a result with those cities. A state with no cities returns its name under
 * "state_name" as an OK result and closes the activity.
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class StateItemClickListener implements OnClickListener
{
	public StateItemClickListener(StateAdapter adapter, State state)
	{
		this.adapter = adapter;
		this.state = null;
		
		this.state = state;
	}
	
	@Override
	public final void onClick(View v)
	{
		if(state.getCities().size() > 0)
		{
			// The adapter's field name is passed along with the state name.
			adapter.listener.onStateSelected(state.getName(), adapter.fieldName);
			
			Intent i = new Intent();
			
			i.putExtra("field_name", adapter.fieldName);
			i.putExtra("cities", state.getCities());
			
			i.setClass((Activity)adapter.context, CityActivity.class);
			((Activity)adapter.context).startActivityForResult(i, 0);
		}
		else
		{
			Intent i = new Intent();
			i.putExtra("state_name", state.getName());
			
			((Activity)adapter.context).setResult(Activity.RESULT_OK, i);
			((Activity)adapter.context).finish();
		}
	}
	
	private StateAdapter adapter = null;
	private State state = null;
}
