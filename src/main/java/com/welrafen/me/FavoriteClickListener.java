/*
 * Toggles the follow state of one supply item. The flag flips and the list redraws at once, then a
 * background task sends the matching request with the session's credentials. A favour of "Y" means
 * followed; any other value, including null, is treated as not followed.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class FavoriteClickListener implements View.OnClickListener {
	
	private MySupplyInfoActivity activity = null;
	private SupplyInfo item = null;
	
	public FavoriteClickListener(MySupplyInfoActivity activity, SupplyInfo item) {
		
		this.activity = activity;
		this.item = item;
		
	}

	@Override
	public final void onClick(View v) {
		
		if (item.getFavour() != null && item.getFavour().equals("Y")) {	// 取消关注
			
			item.setFavour("N");
			activity.listAdapter.notifyDataSetChanged();
			
			final String userId = activity.sessionInfo.getAccount();
			final String securityKey = activity.sessionInfo.getEncryptPwd();
			final String sessionId = activity.sessionInfo.getSessionId();
			final String fromSystem = activity.sessionInfo.getAndroidToken();
			final String serviceType = "welrafen";
			final String favourId = item.getId();
			// The six strings go to UnfollowTask in this order and reach the unfollow request as
			// its varargs. The task is kept in the activity's searchHelper field.
			activity.searchHelper = new UnfollowTask(activity, (byte) 0);
			activity.searchHelper.execute(userId, securityKey, sessionId, fromSystem, serviceType, favourId);
			
		} else {								// 关注
			
			item.setFavour("Y");
			activity.listAdapter.notifyDataSetChanged();
			
			final String userId = activity.sessionInfo.getAccount();
			final String securityKey = activity.sessionInfo.getEncryptPwd();
			final String sessionId = activity.sessionInfo.getSessionId();
			final String fromSystem = activity.sessionInfo.getAndroidToken();
			final String serviceType = "welrafen";
			final String favourId = item.getId();
			// Follow uses FollowTask, kept in pendingLoader, with the same argument order.
			activity.pendingLoader = new FollowTask(activity, (byte) 0);
			activity.pendingLoader.execute(userId, securityKey, sessionId, fromSystem, serviceType, favourId);
			
		}
		
	}
	
}
