/*
 * Toggles the like state of one dynamic item when it is clicked. The flag and the count change
 * locally and the list is redrawn before the server call is started.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DynamicItem;

final class LikeClickListener implements View.OnClickListener {
	private MyDynamicActivity activity;
	private DynamicItem item = null;
	public LikeClickListener(MyDynamicActivity activity, DynamicItem item) {
		this.activity = activity;
        this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
		// Only a favour of exactly "Y" counts as liked; null or any other value takes the like
		// path.
		if (item.getFavour() != null
				&& item.getFavour().equals(
						"Y")) {
			item.setFavour("N");
			// The count is a string, so "3" becomes "2". A value that is not a number throws
			// before any request is sent.
			item.setFavourCounts(Long.parseLong(item
					.getFavourCounts()) - 1
					+ "");
			activity.dynamicAdapter.notifyDataSetChanged();

			String dynamic_id = item.getId();

			activity.collectDynamicTask = new UnlikeTask();
			// The task arguments are, in order: account, encrypted password, session id, device
			// token, a fixed app tag, and the dynamic id.
			activity.collectDynamicTask.execute(new String[] { activity.userSession.getAccount(), activity.userSession.getEncryptPwd(), activity.userSession.getSessionId(), activity.userSession.getAndroidToken(), "welrafen", dynamic_id });
		} else {
			item.setFavour("Y");

			item.setFavourCounts(Long.parseLong(item
					.getFavourCounts()) + 1
					+ "");

			activity.dynamicAdapter.notifyDataSetChanged();

			String dynamic_id = item.getId();

			activity.favourDynamicTask = new LikeTask();
			activity.favourDynamicTask.execute(new String[] { activity.userSession.getAccount(), activity.userSession.getEncryptPwd(), activity.userSession.getSessionId(), activity.userSession.getAndroidToken(), "welrafen", dynamic_id });
		}
	}
	
}
