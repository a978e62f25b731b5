/*
 * When the dialog button is clicked, starts a new ActivityRefreshTask for the held
 * ActivityDetailsActivity with its activity id and signup admission id, storing it in helper; a
 * fresh task is built because an AsyncTask instance can execute only once.
 */
package com.welrafen.activity;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	private ActivityDetailsActivity activity = null;

	RetryClickListener (ActivityDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.helper = new ActivityRefreshTask(this.activity, this.activity, this.activity.account);
		String[] params = { this.activity.activity.getActivityId(), this.activity.ticket.getSignupAdmissionId() };
		this.activity.helper.execute(params);
	}
}
