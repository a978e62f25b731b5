/*
 * Handles a tap on one city row: saves the tapped name as the activity's cityName, redraws the
 * list, returns the name as the "city" extra with RESULT_OK and finishes the activity.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.R;

final class CityClickListener implements View.OnClickListener {

	private SelectCityActivity activity;
	private String cityName = "";

	public CityClickListener(SelectCityActivity activity, String name) {

		this.activity = activity;
		this.cityName = name;
	}

	@Override
	public final void onClick(View view) {

		activity.cityName = cityName;

		// The adapter reads cityName on every bind, so this redraw moves the check mark to the
		// tapped row.
		activity.adapter.notifyDataSetChanged();

		Intent intent = new Intent();
		intent.putExtra("city", cityName);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();

		// A null comeFrom also gets the slide animation. Only "apply_join_group" keeps the
		// default transition.
		if(activity.comeFrom == null || !activity.comeFrom.equals("apply_join_group")){
			activity.overridePendingTransition(R.anim.really_slide_in_from_left, R.anim.really_slide_out_from_right);
		}
	}
}
