/*
 * When a message with what 1 and a fan id arrives, sets meet flag "2" on every fan in
 * DakaThemeActivity.instance's items that has that id. ThemeAdapter shows that flag with its own
 * status text, and the list is redrawn after each match.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

final class SureInvitationHandler extends Handler {

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
			case 1:
				String fansId = (String) msg.obj;
				final int num = DakaThemeActivity.instance.items.size();
                for (int i = 0; i < num; i++) {
                	if (fansId.equals(DakaThemeActivity.instance.items.get(i).getId())) {
                		DakaThemeActivity.instance.items.get(i).setMeetFlag("2");
                		DakaThemeActivity.instance.adapter.notifyDataSetChanged();
                	}
                }
                break;
		}
	}
}
