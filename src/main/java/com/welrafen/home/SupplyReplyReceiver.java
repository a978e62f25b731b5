/*
 * Turns a reply broadcast into the reply editing state. The bottom bar is hidden and the reply bar
 * shown, and the comment input is cleared and given a hint naming the person in extraValue. The
 * input is then focused, the soft keyboard toggled, and inputMode set to reply.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 *  回复框广播接收器
 *
 */
final class SupplyReplyReceiver extends BroadcastReceiver {
	
	private SupplyInfoDetailsActivity activity;
	
	SupplyReplyReceiver(SupplyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the reply action is handled; any other action is ignored.
		if(intent.getAction().equals("reply")) {
			activity.bottomBar.setVisibility(View.GONE);
			activity.replyBar.setVisibility(View.VISIBLE);
			activity.commentInput.setText("");
			activity.commentInput.setHint("回复" + activity.extraValue + "：");
			// Focus is requested so the keyboard toggled below types into this field.
			activity.commentInput.setFocusable(true);
			activity.commentInput.requestFocus();
			// toggleSoftInput shows the keyboard if it is hidden; HIDE_NOT_ALWAYS applies only
			// when it hides the keyboard.
			activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// Records reply mode on the activity for code that reads inputMode.
			activity.inputMode = "reply";
		}
		
	}

}
