/*
 * Handles taps on a feed item's favour control by editing the same ProfileData object the adapter
 * shows, then calling notifyDataSetChanged before any server reply arrives. Request arguments come
 * from the adapter's session, and the started task is stored on the adapter, as fetchTask when
 * removing and refreshTask when adding.
 */
package com.welrafen.adapter;

import android.view.View;

import com.welrafen.data2.ProfileData;

final class FavourClickListener implements View.OnClickListener {
	
	private FeedAdapter owner;
	private ProfileData item = null;

	public FavourClickListener(FeedAdapter owner, ProfileData item) {
		super();
		this.owner = owner;
		this.item = null;
		this.item = item;
	}

	// Toggles the favour state locally, then reports the change to the server
	@Override
	public final void onClick(View v) {
		// Only the exact flag "Y" counts as favoured; null or any other value takes the add
		// branch. The count must parse as a long, e.g. "5" becomes "4" here, and null or
		// non-numeric text throws NumberFormatException.
		if (item.getFavourFlag() != null && item.getFavourFlag().equals("Y")) {
			item.setFavourFlag("N");
			item.setFavourCount("" + (Long.parseLong(item.getFavourCount()) - 1));
			owner.notifyDataSetChanged();
			String userId = owner.session.getAccount();
			String userName = owner.session.getEncryptPwd();
			String userAvatar = owner.session.getSessionId();
			String deviceId = owner.session.getAndroidToken();
			String id = item.getName();
			owner.fetchTask = new FavourRemoveTask(owner);
			// The API receives six strings in this order: user id, name, avatar, device id,
			// "welrafen", item id
			owner.fetchTask.execute(new String[]{userId, userName, userAvatar, deviceId, "welrafen", id});
		} else {
			item.setFavourFlag("Y");
			item.setFavourCount("" + (Long.parseLong(item.getFavourCount()) + 1));
			owner.notifyDataSetChanged();
			String userId = owner.session.getAccount();
			String userName = owner.session.getEncryptPwd();
			String userAvatar = owner.session.getSessionId();
			String deviceId = owner.session.getAndroidToken();
			String id = item.getName();
			owner.refreshTask = new FavourAddTask(owner);
			owner.refreshTask.execute(new String[]{userId, userName, userAvatar, deviceId, "welrafen", id});
		}
	}

}
