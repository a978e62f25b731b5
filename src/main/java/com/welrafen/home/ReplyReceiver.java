/*
 * Handles the "reply" broadcast by putting BosumNewsDetailsActivity into reply mode. The bottom
 * bar is hidden, the comment panel is shown with an empty input hinted with replyToName, the
 * keyboard is toggled on, and commentMode becomes "reply", so the next send starts SendReplyTask.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ReplyReceiver extends BroadcastReceiver
{
	private BosumNewsDetailsActivity activity = null;

	ReplyReceiver(BosumNewsDetailsActivity activity)
	{
		super();

		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("reply"))
		{
			activity.bottomBar.setVisibility(View.GONE);
			activity.commentPanel.setVisibility(View.VISIBLE);
			activity.commentInput.setText("");
			// replyToName is read when the broadcast arrives, so it must already be set on the
			// activity by then.
			activity.commentInput.setHint("回复"+ activity.replyToName + "："); 
			activity.commentInput.setFocusable(true);
			activity.commentInput.requestFocus();
			activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			activity.commentMode = "reply";
		}
	} 
}
