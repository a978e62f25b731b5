/*
 * Toggles an item's collected flag when tapped. The flag changes and the list redraws before any
 * network call, then one background task is started with the same six strings: CollectRemoveTask2
 * when un-collecting, RequestTask otherwise.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.DynamicItem;

final class CollectClickListener3 implements View.OnClickListener
{
	private AllActivity activity = null;
	private DynamicItem item = null;
	
	public CollectClickListener3(AllActivity activity, DynamicItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Only an exact "Y" counts as collected; null or any other value takes the second branch
		// and becomes "Y".
		if (item.getCollected() != null && item.getCollected().equals("Y"))
		{
			item.setCollected("N");
			activity.listAdapter.notifyDataSetChanged();
			
			String account = activity.userInfo.getAccount();
			String password = activity.userInfo.getEncryptPwd();
			String sessionId = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appType = "welrafen";
			String id = item.getId();
			
			// Both branches build the same array in the same order (account, password, session id,
			// device token, app type, item id), so the two tasks receive identical arguments.
			activity.groupItemAdapter = new CollectRemoveTask2(activity);
			activity.groupItemAdapter.execute(new String[]{account, password, sessionId, deviceId, appType, id});
		}
		else
		{
			item.setCollected("Y");
			activity.listAdapter.notifyDataSetChanged();
			
			String account = activity.userInfo.getAccount();
			String password = activity.userInfo.getEncryptPwd();
			String sessionId = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appType = "welrafen";
			String id = item.getId();
			
			activity.requestTask = new RequestTask(activity);
			activity.requestTask.execute(new String[]{account, password, sessionId, deviceId, appType, id});
		}
	}
}
