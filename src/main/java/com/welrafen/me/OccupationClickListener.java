/*
 * Opens the occupation edit screen for one entry. The id fixed at construction is sent as the
 * occup_id extra, so each listener edits its own record.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OccupationClickListener implements View.OnClickListener {
	private EditInfoActivity activity = null;
	private final String nOccupationID;
	OccupationClickListener(EditInfoActivity activity, String occupId) {
		this.activity = activity;
		this.nOccupationID = occupId;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("occup_id", this.nOccupationID);
		intent.setClass(this.activity, EditOccupationInfoActivity.class);
		this.activity.startActivity(intent);
	}
}
