/*
 * Switches PersonalDynamicDetailsActivity into reply mode when a broadcast with action reply
 * arrives, which WebBridge.jsCommentsReply sends after storing the target comment and user.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ReplyBroadcastReceiver extends BroadcastReceiver {
	
	private PersonalDynamicDetailsActivity activity = null;
	
	ReplyBroadcastReceiver(PersonalDynamicDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("reply")) {
			// The bottom bar is hidden and the comment input shown in its place, with any earlier
			// text cleared.
			activity.bottomBar.setVisibility(View.GONE);
			activity.commentLayout.setVisibility(View.VISIBLE);
			activity.commentEdit.setText("");
			// The hint uses replyTarget, so the bridge must set it before sending the broadcast.
			activity.commentEdit.setHint("回复" + activity.replyTarget + "：");
			activity.commentEdit.setFocusable(true);
			activity.commentEdit.requestFocus();
			// toggleSoftInput shows the keyboard when it is hidden; commentMode is set to reply
			// last.
			activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			activity.commentMode = "reply";
		}
		
	}
	
}
