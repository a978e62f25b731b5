/*
 * Runs after a group join. It resets MyPushMessageReceiver.lastUnbindStatus to "N", broadcasts
 * "group_joined", then reloads joined groups with a new LoadJoinedGroupsTask kept in
 * activity.joinedTask.
 */
package com.welrafen.group;

import android.content.Intent;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.definedview.RefreshListener;

final class JoinSuccessListener implements RefreshListener {
	private MyGroupActivity activity;
	
	JoinSuccessListener(MyGroupActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		//获得最新的小组信息
    	MyPushMessageReceiver.lastUnbindStatus = "N";
    	Intent refreshIntent = new Intent();
		refreshIntent.setAction("group_joined");
		activity.sendBroadcast(refreshIntent);
		
		String appKey = activity.loginInfo.getAccount();
		String appSecret = activity.loginInfo.getEncryptPwd();
		String sessionId = activity.loginInfo.getSessionId();
		String deviceId = activity.loginInfo.getAndroidToken();
		activity.joinedTask = new LoadJoinedGroupsTask(activity);
		// Arguments are the account, encrypted password, session id, device token and the fixed
		// "exampleapp" string; a fresh task is needed because an AsyncTask runs only once.
		activity.joinedTask.execute(new String[]{appKey, appSecret, sessionId ,deviceId, "exampleapp"});
	}

}
