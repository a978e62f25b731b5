/*
 * Opens MyBusinessCardActivity from SendMessageActivity when a message's card view is clicked. It
 * passes the message's MessageItem.getOtherId() value under the "other_id" extra, the same key the
 * friend-search listeners use.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.MessageItem;

final class BusinessCardClickListener5 implements View.OnClickListener {

	private SendMessageActivity activity = null;
	private MessageItem user;

	public BusinessCardClickListener5(SendMessageActivity activity,
			MessageItem userInfo) {

		this.activity = activity;
		this.user = null;

		this.user = userInfo;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		intent.putExtra("other_id", user.getOtherId());
		intent.setClass(activity, MyBusinessCardActivity.class);
		activity.startActivity(intent);
	}

}
