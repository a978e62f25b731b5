/*
 * Toggles a like on one supply item by updating the flag and the count in memory and redrawing the
 * list, before a background task sends the like or unlike request. "Y" marks the liked state; any
 * other value, null included, counts as not liked.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class LikeClickListener2 implements View.OnClickListener {

	private MySupplyInfoActivity activity = null;
	private SupplyInfo item = null;
	
	public LikeClickListener2(MySupplyInfoActivity activity, SupplyInfo item) {

		this.activity = activity;
		this.item = item;
		
	}

	@Override
	public final void onClick(View v) {

		if (item.getFavour() != null && item.getFavour().equals("Y")) {	// 取消赞
			
			item.setFavour("N");
			// The count is a numeric string: "5" becomes "4" here and "6" on the like path. A null
			// or non-numeric count throws before the list redraws.
			item.setFavourCount(Long.parseLong(item.getFavourCount()) - 1 + "");
			activity.listAdapter.notifyDataSetChanged();
			
			final String userId = activity.sessionInfo.getAccount();
			final String securityKey = activity.sessionInfo.getEncryptPwd();
			final String sessionId = activity.sessionInfo.getSessionId();
			final String fromSystem = activity.sessionInfo.getAndroidToken();
			final String serviceType = "welrafen";
			final String favourId = item.getId();
			
			// Unlike goes through UnlikeTask2 held in listItemHelper. Like goes through LikeTask3
			// held in paginationHelper. Both get the same six arguments in the same order.
			activity.listItemHelper = new UnlikeTask2(activity, (byte) 0);
			activity.listItemHelper.execute(userId, securityKey, sessionId, fromSystem, serviceType, favourId);
			
		} else {								// 点赞
			
			item.setFavour("Y");
			item.setFavourCount(Long.parseLong(item.getFavourCount()) + 1 + "");
			activity.listAdapter.notifyDataSetChanged();
			
			final String userId = activity.sessionInfo.getAccount();
			final String securityKey = activity.sessionInfo.getEncryptPwd();
			final String sessionId = activity.sessionInfo.getSessionId();
			final String fromSystem = activity.sessionInfo.getAndroidToken();
			final String serviceType = "welrafen";
			final String favourId = item.getId();
			
			activity.paginationHelper = new LikeTask3(activity, (byte) 0);
			activity.paginationHelper.execute(userId, securityKey, sessionId, fromSystem, serviceType, favourId);
			
		}
		
	}
	
}
