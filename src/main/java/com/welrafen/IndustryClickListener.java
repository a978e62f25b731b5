/*
 * Click handler for one industry option in SelectIndustryActivity. It returns RESULT_OK with the
 * activity's type and fields and the chosen industry under both the selected and industry keys,
 * then closes the screen.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class IndustryClickListener implements View.OnClickListener {
	private SelectIndustryActivity activity;
	private String industry = "";

	public IndustryClickListener(SelectIndustryActivity activity,
			String industry) {
		this.activity = activity;
		this.industry = industry;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("type", activity.type);
		intent.putExtra("fields", activity.fields);
		intent.putExtra("selected", industry);
		intent.putExtra("industry", industry);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		// Called after finish so that fade and hold apply to the closing transition.
		activity.overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
