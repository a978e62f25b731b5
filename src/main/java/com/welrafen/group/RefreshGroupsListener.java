/*
 * On each refresh, starts a new LoadGroupsTask with the stored login details to reload the
 * followed groups, keeping the task in activity.favoriteTask.
 */
package com.welrafen.group;

import com.welrafen.definedview.RefreshListener;

final class RefreshGroupsListener implements RefreshListener {
	private MyGroupActivity activity;
	
	RefreshGroupsListener(MyGroupActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		//获得最新的小组信息
		String appKey = activity.loginInfo.getAccount();
		String appSecret = activity.loginInfo.getEncryptPwd();
		String sessionId = activity.loginInfo.getSessionId();
		String deviceId = activity.loginInfo.getAndroidToken();
		activity.favoriteTask = new LoadGroupsTask(activity);
        // A new task is built each time because an AsyncTask instance can be executed only once.
        activity.favoriteTask.execute(new String[]{appKey, appSecret, sessionId ,deviceId, "exampleapp"});
	}

}
