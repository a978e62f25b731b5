/*
 * Toggles the favour state of one DynamicItem, adjusts its count and sends the matching request.
 * The item is changed and the adapter notified before the request starts, so the row redraws at
 * once without waiting for the server.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.DynamicItem;

final class FavourClickListener2 implements View.OnClickListener {
	
	private GroupDynamicActivity activity = null;
	private DynamicItem dynamic = null;
	
	public FavourClickListener2(GroupDynamicActivity activity, DynamicItem dynamic) {
		
		this.activity = activity;
		this.dynamic = dynamic;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only an exact "Y" counts as favoured; null or any other value takes the favour branch.
		if(this.dynamic.getFavour() != null && this.dynamic.getFavour().equals("Y")) {
			
			this.dynamic.setFavour("N");
			// The count is kept as a string: "5" becomes "4" here and "6" in the other branch; a
			// null or non-numeric count throws NumberFormatException before any request is sent.
			this.dynamic.setFavourCounts(String.valueOf(Long.parseLong(this.dynamic.getFavourCounts()) - 1));
			this.activity.adapter.notifyDataSetChanged();
			
			String account = this.activity.userInfo.getAccount();
			String pwd = this.activity.userInfo.getEncryptPwd();
			String sessionId = this.activity.userInfo.getSessionId();
			String deviceToken = this.activity.userInfo.getAndroidToken();
			String newsId = this.dynamic.getId();
			
			// The unfavour task is kept in pendingLoader and the favour task in pendingTask; both
			// get account, encrypted password, session id, device token, app flag and item id in
			// that order.
			this.activity.pendingLoader = new GroupUnfavourTask(this.activity, (byte) 0);
			this.activity.pendingLoader.execute(new String[] {account, pwd, sessionId, deviceToken, "sampleapp",
					newsId });
		} else {
			
			this.dynamic.setFavour("Y");
			this.dynamic.setFavourCounts(String.valueOf(Long.parseLong(this.dynamic.getFavourCounts()) + 1));
			this.activity.adapter.notifyDataSetChanged();
			
			String account = this.activity.userInfo.getAccount();
			String pwd = this.activity.userInfo.getEncryptPwd();
			String sessionId = this.activity.userInfo.getSessionId();
			String deviceToken = this.activity.userInfo.getAndroidToken();
			String newsId = this.dynamic.getId();
			
			this.activity.pendingTask = new GroupFavourTask(this.activity, (byte) 0);
			this.activity.pendingTask.execute(new String[] {account, pwd, sessionId, deviceToken, "sampleapp",
					newsId });
		}
	}

}
