/*
 * Toggles the collected flag of one DynamicItem and sends the matching request. The item is
 * changed and the list redrawn before the request starts, so the screen updates at once, and this
 * class does not roll the change back if the request fails.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.DynamicItem;

final class CollectClickListener implements View.OnClickListener {
	
	private GroupDynamicActivity activity = null;
	private DynamicItem dynamic = null;
	
	public CollectClickListener(GroupDynamicActivity activity, DynamicItem dynamic) {
		
		this.activity = activity;
		this.dynamic = dynamic;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only an exact "Y" counts as collected; null or any other value takes the collect branch
		// and becomes "Y".
		if(this.dynamic.getCollected() != null && this.dynamic.getCollected().equals("Y")) {
			
			this.dynamic.setCollected("N");
			this.activity.adapter.notifyDataSetChanged();
			
			String account = this.activity.userInfo.getAccount();
			String pwd = this.activity.userInfo.getEncryptPwd();
			String sessionId = this.activity.userInfo.getSessionId();
			String deviceToken = this.activity.userInfo.getAndroidToken();
			String newsId = this.dynamic.getId();
			
			// Arguments are account, encrypted password, session id, device token, app flag and
			// item id, in that order; the task is kept in pendingHandler on the activity.
			this.activity.pendingHandler = new CancelCollectTask2(this.activity, (byte) 0);
			this.activity.pendingHandler.execute(new String[] {account, pwd, sessionId, deviceToken, "sampleapp",
					newsId });
		} else {
			
			this.dynamic.setCollected("Y");
			this.activity.adapter.notifyDataSetChanged();
			
			String account = this.activity.userInfo.getAccount();
			String pwd = this.activity.userInfo.getEncryptPwd();
			String sessionId = this.activity.userInfo.getSessionId();
			String deviceToken = this.activity.userInfo.getAndroidToken();
			String newsId = this.dynamic.getId();
			
			// Same argument order as the cancel branch; this task is kept in pendingReceiver.
			this.activity.pendingReceiver = new ServerRequestTask(this.activity, (byte) 0);
			this.activity.pendingReceiver.execute(new String[] {account, pwd, sessionId, deviceToken, "sampleapp",
					newsId });
		}
	}

}
