/*
 * Toggles a dynamic item's collected flag when its collect control is tapped in
 * OtherDynamicActivity, then sends the change to the server in the background. Uncollecting starts
 * a QueryTask kept in activity.tagHolder, and collecting starts a DetailTask kept in
 * activity.itemAdapter; both get the same six session and item arguments.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DynamicItem;

final class CollectClickListener2 implements View.OnClickListener {
	private OtherDynamicActivity activity = null;
	private DynamicItem dynamic = null;

	public CollectClickListener2(OtherDynamicActivity activity,
			DynamicItem dynamic) {
		super();
		this.activity = activity;
		this.dynamic = dynamic;
	}

	@Override
	public final void onClick(View v) {
		// Only the exact value "Y" counts as collected, so null or any other value takes the
		// collect branch.
		if(dynamic.getCollected() != null && dynamic.getCollected().equals("Y")){
			//动态已被收藏，执行取消收藏
			dynamic.setCollected("N");
			activity.listAdapter.notifyDataSetChanged();
			String userId = activity.sessionInfo.getAccount();
			String token = activity.sessionInfo.getEncryptPwd();
			String sessionId = activity.sessionInfo.getSessionId();
			String deviceId = activity.sessionInfo.getAndroidToken();
			String dynamicId = dynamic.getId();
			
			// The task replaces any earlier one held in this field. The arguments go in this
			// order: user id, token, session id, device id, the fixed "welrafen", then the dynamic
			// id.
			activity.tagHolder = new QueryTask(activity);
			activity.tagHolder.execute(new String[]{userId, token, sessionId, deviceId, "welrafen", dynamicId});
		}else{
			dynamic.setCollected("Y");
			activity.listAdapter.notifyDataSetChanged();
			String userId = activity.sessionInfo.getAccount();
			String token = activity.sessionInfo.getEncryptPwd();
			String sessionId = activity.sessionInfo.getSessionId();
			String deviceId = activity.sessionInfo.getAndroidToken();
			String dynamicId = dynamic.getId();

			activity.itemAdapter = new DetailTask(activity);
			activity.itemAdapter.execute(new String[]{userId, token, sessionId, deviceId, "welrafen", dynamicId});
		}	
	}
}
