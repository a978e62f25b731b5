/*
 * Toggles the item's favour state on click. A current favour of "Y" starts a cancel task and
 * anything else starts an add task. Either way, a broadcast carrying the content id goes out at
 * once, without waiting for the server reply.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

final class FavourToggleClickListener implements View.OnClickListener {

	private MyCollectActivity activity;
	private DynamicItem item = null;

	public FavourToggleClickListener(MyCollectActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (this.item.getFavour() != null && this.item.getFavour().equals("Y")) {
			// Both branches send the same six arguments in this order: account, encrypted
			// password, session id, Android token, the fixed source "welrafen" and the content id.
			String user_id = activity.userSession.getAccount();
			String token = activity.userSession.getEncryptPwd();
			String device_id = activity.userSession.getSessionId();
			String app_key = activity.userSession.getAndroidToken();
			String from = "welrafen";
			String content_id = this.item.getId();
			// The cancel task is stored in activity.tagTask and the add task in keywordTask,
			// replacing any earlier reference held there.
			activity.tagTask = new FavourCancelTask();
			activity.tagTask.execute(user_id, token, device_id, app_key, from, content_id);
			
			Intent intent = new Intent();
			intent.putExtra("content_id", this.item.getId());
	        intent.setAction("favour_cancel");
	        activity.sendBroadcast(intent);
		} else {
			String user_id = activity.userSession.getAccount();
			String token = activity.userSession.getEncryptPwd();
			String device_id = activity.userSession.getSessionId();
			String app_key = activity.userSession.getAndroidToken();
			String from = "welrafen";
			String content_id = this.item.getId();
			activity.keywordTask = new FavourAddTask();
			activity.keywordTask.execute(user_id, token, device_id, app_key, from, content_id );
			
			Intent intent = new Intent();
			intent.putExtra("content_id", this.item.getId());
	        intent.setAction("favour_add");
	        activity.sendBroadcast(intent);
		}
	}
}
