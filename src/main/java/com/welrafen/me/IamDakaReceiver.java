/*
 * Updates IamDakaActivity from three broadcast actions. A successful meet checks the meet button,
 * and a request refresh hides the request badge. A theme refresh lowers the shared retry count and
 * shows the theme badge only while that count stays positive.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;

final class IamDakaReceiver extends BroadcastReceiver {
	private IamDakaActivity activity = null;
	
	IamDakaReceiver(IamDakaActivity act) {
		activity = act;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals("welrafen.AcceptMeet.MeetSuccess")) {
			// checkedByCode is true only while setChecked runs, which marks this change as made by
			// code.
			activity.checkedByCode = true;
			activity.meetButton.setChecked(true);
			activity.checkedByCode = false;
		}
		if (intent.getAction().equals("welrafen.receiveRequestFragment.refresh")) {
			activity.requestBadge.setVisibility(View.GONE);
		}
		if (intent.getAction().equals("welrafen.DakaThemeActivity.refresh")) {
			// For example, a retryCount of 5 minus a new_sure_num of 5 gives 0, which hides the
			// badge. A missing extra subtracts 0.
			int newSureCount = intent.getIntExtra("new_sure_num", 0);
			MyPushMessageReceiver.retryCount = MyPushMessageReceiver.retryCount
					- newSureCount;
			if (MyPushMessageReceiver.retryCount > 0) {
				activity.themeBadge.setVisibility(View.VISIBLE);
			} else {
				activity.themeBadge.setVisibility(View.GONE);
			}
		}
	}

}
