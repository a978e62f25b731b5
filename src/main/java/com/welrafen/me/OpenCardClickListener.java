/*
 * Opens OtherBusinessCardActivity when its view is tapped, passing the user id given at
 * construction as the other_id extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OpenCardClickListener implements View.OnClickListener {
	private FriendInviteActivity activity;
	private String otherId = null;
	
	public OpenCardClickListener(FriendInviteActivity activity, String otherId){
		this.activity = activity;
		this.otherId = otherId;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("other_id", this.otherId);
		intent.setClass(this.activity, OtherBusinessCardActivity.class);
		this.activity.startActivity(intent);
	}
}
