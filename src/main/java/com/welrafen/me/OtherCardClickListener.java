/*
 * Opens OtherBusinessCardActivity from AddFriendActivity for one search result and passes the user
 * id captured at construction under the "other_id" extra; FriendSearchAdapter attaches one to each
 * row's container.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OtherCardClickListener implements View.OnClickListener {

	private AddFriendActivity activity = null;
	private String userId;

	public OtherCardClickListener(AddFriendActivity activity, String userId) {
		
		this.activity = activity;
		this.userId = null;
		
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		intent.putExtra("other_id", userId);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}

}
