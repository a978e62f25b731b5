/*
 * Keeps MeFragment's badges current from broadcasts. Any of five update actions triggers a full
 * badge refresh, while the two refresh-complete actions hide the daka badge or the play badge
 * directly.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class MeBroadcastReceiver extends BroadcastReceiver {
	private MeFragment fragment = null;

	MeBroadcastReceiver(MeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The checks are separate ifs, but each action string matches at most one of them.
		if (intent.getAction().equals("contacts")
				|| intent.getAction().equals("meet_daka")
				|| intent.getAction().equals("i_am_daka")
				|| intent.getAction().equals("my_play_plus")
				|| intent.getAction().equals("new_version")) {
			fragment.updateBadges();
		}
		if (intent.getAction().equals("unread_refresh_complete")) {
			fragment.dakaBadge.setVisibility(View.GONE);
		}
		if (intent.getAction().equals("unread_order_refresh_complete")) {
			fragment.playBadge.setVisibility(View.GONE);
		}
	}
}
