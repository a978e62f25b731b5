/*
 * Opens the add-as-friend screen for one search result: each click starts AddAsFriendActivity from
 * the owning AddFriendActivity and passes the member's id under the "other_id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.MemberInfo;
import com.welrafen.card.AddAsFriendActivity;

final class AddFriendClickListener implements View.OnClickListener {

	private AddFriendActivity activity = null;
	private MemberInfo info;

	public AddFriendClickListener(AddFriendActivity activity, MemberInfo info2) {
		
		this.activity = activity;
		this.info = null;
		
		this.info = info2;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		intent.putExtra("other_id", info.getId());
		intent.setClass(activity, AddAsFriendActivity.class);
		activity.startActivity(intent);
	}

}
