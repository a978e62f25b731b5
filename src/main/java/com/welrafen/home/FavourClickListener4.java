/*
 * Toggles a like on an item. The flag and the count change locally and the list redraws before the
 * background request starts, so the view updates without waiting for the server.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.DynamicItem;

final class FavourClickListener4 implements View.OnClickListener
{
	private AllActivity activity = null;
	private DynamicItem item = null;
	
	public FavourClickListener4(AllActivity activity, DynamicItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v)
	{
		// An exact "Y" means liked; null or any other value is treated as not liked, and the tap
		// adds one.
		if (item.getFavour() != null && item.getFavour().equals("Y"))
		{
			item.setFavour("N");
			// favourCounts must be a decimal string, or parseLong throws NumberFormatException;
			// for example "12" becomes "11" here and "13" in the other branch.
			item.setFavourCounts((Long.parseLong(item.getFavourCounts()) - 1L) + "");
			activity.listAdapter.notifyDataSetChanged();
			
			String account = activity.userInfo.getAccount();
			String password = activity.userInfo.getEncryptPwd();
			String sessionId = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appType = "welrafen";
			String id = item.getId();
			
			activity.groupItemViewHolder = new FavourRemoveTask2(activity);
			activity.groupItemViewHolder.execute(new String[]{account, password, sessionId, deviceId, appType, id});
		}
		else
		{
			item.setFavour("Y");
			item.setFavourCounts((Long.parseLong(item.getFavourCounts()) + 1L) + "");
			activity.listAdapter.notifyDataSetChanged();
			
			String account = activity.userInfo.getAccount();
			String password = activity.userInfo.getEncryptPwd();
			String sessionId = activity.userInfo.getSessionId();
			String deviceId = activity.userInfo.getAndroidToken();
			String appType = "welrafen";
			String id = item.getId();
			
			activity.groupViewHolder = new FavourAddTask3(activity);
			activity.groupViewHolder.execute(new String[]{account, password, sessionId, deviceId, appType, id});
		}
	}
}
