/*
 * Forwards one card's occupation details to OccupationInfoActivity as Intent extras when the view
 * is tapped. The strings are captured once, at construction, so a change on the activity side
 * reaches that screen only through a new listener.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OccupationInfoClickListener implements View.OnClickListener {

	private OtherBusinessCardActivity activity = null;
	private final String industry;
	private final String company;
	private final String position;
	private final String mainBusiness;
	private final String workingTimeStart;
	private final String workingTimeEnd;

	OccupationInfoClickListener(OtherBusinessCardActivity activity,
			String industry, String company, String postion,
			String mainBusiness, String workingTimeStart, String workingTimeEnd) {
		this.activity = activity;
		this.industry = industry;
		this.company = company;
		this.position = postion;
		this.mainBusiness = mainBusiness;
		this.workingTimeStart = workingTimeStart;
		this.workingTimeEnd = workingTimeEnd;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The receiving screen must read these extras under the same key strings, including the
		// snake_case ones below.
		intent.putExtra("industry", industry);
		intent.putExtra("company", company);
		intent.putExtra("position", position);
		intent.putExtra("main_business", mainBusiness);
		intent.putExtra("working_time_start", workingTimeStart);
		intent.putExtra("working_time_end", workingTimeEnd);
		intent.setClass(activity, OccupationInfoActivity.class);
		activity.startActivity(intent);
	}

}
