/*
 * Toggles a supply item's favour flag on tap, changing the flag and its count at once, redrawing
 * the list, and then sending the change to the server on a background task. The local change comes
 * first, so the screen does not wait for the request.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class FavourToggleListener implements View.OnClickListener {

	private DemandInfoSupplyInfoActivity activity = null;
	private SupplyInfo item = null;

	public FavourToggleListener(DemandInfoSupplyInfoActivity activity,
			SupplyInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// Only "Y" counts as favoured; null or any other value takes the add branch.
		if (item.getFavour() != null && item.getFavour().equals("Y")) {
			item.setFavour("N");
			// The count must be a decimal string, or Long.parseLong throws; e.g. "7" becomes "6"
			// here and "8" in the add branch.
			item.setFavourCount(""
					+ (Long.parseLong(item.getFavourCount()) - 1));
			activity.listAdapter.notifyDataSetChanged();
			String user_id = activity.userInfo.getAccount();
			String siri_token = activity.userInfo.getEncryptPwd();
			String device_type = activity.userInfo.getSessionId();
			String session_id = activity.userInfo.getAndroidToken();
			String info_id = item.getId();
			// Each branch stores its new task in its own activity field; both send the same six
			// strings.
			activity.collectTask = new FavourRemoveTask();
			activity.collectTask.execute(new String[] { user_id, siri_token,
					device_type, session_id, "welrafen", info_id });
		} else {
			item.setFavour("Y");
			item.setFavourCount(""
					+ (Long.parseLong(item.getFavourCount()) + 1));
			activity.listAdapter.notifyDataSetChanged();
			String user_id = activity.userInfo.getAccount();
			String siri_token = activity.userInfo.getEncryptPwd();
			String device_type = activity.userInfo.getSessionId();
			String session_id = activity.userInfo.getAndroidToken();
			String info_id = item.getId();
			activity.favourTask = new FavourAddTask();
			activity.favourTask.execute(new String[] { user_id, siri_token,
					device_type, session_id, "welrafen", info_id });
		}
	}
}
