package com.welrafen.activity;

import android.content.Intent;
import android.view.View;

import com.welrafen.model2.UserProfile;

/**
 * Handles the action button of a list row. It first writes the user's name from the adapter's
 * config and the entry's check-in state onto the entry's ticket. A ticket with verification state
 * "2" opens the refusal screen with the refusal reason. Any other state opens ETicketActivity with
 * the activity, the ticket and its check-in state.
 */
final class TicketClickListener implements View.OnClickListener {

	private ActivityListAdapter owner;
	private UserProfile activity = null;

	public TicketClickListener(ActivityListAdapter owner,UserProfile activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		com.welrafen.model.TicketInfo remoteValue = activity.getTicket();
		remoteValue.setUserName(owner.config.getName());
		remoteValue.setCheckinState(activity.getCheckinState());
		if ("2".equals(remoteValue.getVerificationState())) {
			Intent intent = new Intent();
			intent.putExtra("refuseReason", remoteValue.getRefusedReason());
			intent.setClass(owner.context, VerityRefusedActivity.class);
			owner.context.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("is_need_to_load", false);
			intent.putExtra("activity_id", activity.getActivityId());
			intent.putExtra("activity", activity);
			intent.putExtra("ticket", remoteValue);
			intent.putExtra("signin_state_old_activity", remoteValue.getCheckinState());
			intent.setClass(owner.context, ETicketActivity.class);
			owner.context.startActivity(intent);
		}
	}
}
