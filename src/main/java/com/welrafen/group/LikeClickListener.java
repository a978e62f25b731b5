/*
 * Toggles an item's favour state on tap, moving its favour count by one and refreshing the list
 * before the matching request runs in the background; the task is kept on the activity, and its
 * response does not change the item.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class LikeClickListener implements View.OnClickListener {
	private GroupSupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public LikeClickListener(GroupSupplyInfoActivity activity, SupplyInfo item){
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Only "Y" counts as favoured; null or any other value takes the favour branch.
		if (item.getFavour() != null && item.getFavour().equals("Y")) {
			item.setFavour("N");
			// The count is kept as a string, so it is parsed, shifted and turned back into text:
			// "5" becomes "4" here and "6" in the other branch. A non-numeric count throws before
			// the adapter refresh.
			item.setFavourCount("" + (Long.parseLong(item.getFavourCount()) - 1));
			activity.adapter.notifyDataSetChanged();
			String userId = activity.userInfo.getAccount();
			String sessionId = activity.userInfo.getEncryptPwd();
			String token = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appId = "demoapp";
			String supplyId = item.getId();
			activity.unfavourTask = new UnfavourTask(activity, (byte) 0);
			activity.unfavourTask.execute(userId, sessionId, token, deviceId, appId, supplyId);
		} else {
			item.setFavour("Y");
			item.setFavourCount("" + (Long.parseLong(item.getFavourCount()) + 1));
			activity.adapter.notifyDataSetChanged();
			String userId = activity.userInfo.getAccount();
			String sessionId = activity.userInfo.getEncryptPwd();
			String token = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appId = "demoapp";
			String supplyId = item.getId();
			activity.favourTask = new FavourTask3(activity, (byte) 0);
			activity.favourTask.execute(userId, sessionId, token, deviceId, appId, supplyId);
		}
	}
}
