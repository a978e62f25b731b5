package com.welrafen.home;

import android.view.View;

import com.welrafen.model.SupplyInfo;

/**
 * Toggles the like flag for one item and adjusts its count.
 */
final class FavourClickListener3 implements View.OnClickListener
{
	private SupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public FavourClickListener3(SupplyInfoActivity activity, SupplyInfo item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The flag and count change and the list redraws before the request is sent. For example,
		// a getFavourCount() of "7" becomes "6" on unlike and "8" on like.
		if (item.getFavour() != null && item.getFavour().equals("Y"))
		{
			item.setFavour("N");
			// getFavourCount() must hold a decimal number, or parseLong throws on the main thread.
			long favour_counts = Long.parseLong(item.getFavourCount()) - 1;
			item.setFavourCount("" + favour_counts);
			activity.adapter.notifyDataSetChanged();
			String user_id = activity.userInfo.getAccount();
    		String session_id = activity.userInfo.getEncryptPwd();
    		String session_type = activity.userInfo.getSessionId();
    		String session_mode = activity.userInfo.getAndroidToken();
    		String id = item.getId();
    		activity.retryView = new SupplyInfoTask(activity);
    		activity.retryView.execute(new String[] {user_id, session_id, session_type, session_mode, "sampleapp", id});
		}
		else
		{
			item.setFavour("Y");
			long favour_counts = Long.parseLong(item.getFavourCount()) + 1;
			item.setFavourCount("" + favour_counts);
			activity.adapter.notifyDataSetChanged();
			String user_id = activity.userInfo.getAccount();
    		String session_id = activity.userInfo.getEncryptPwd();
    		String session_type = activity.userInfo.getSessionId();
    		String session_mode = activity.userInfo.getAndroidToken();
    		String id = item.getId();
    		activity.favourAddTask = new FavourAddTask2(activity);
    		activity.favourAddTask.execute(new String[] {user_id, session_id, session_type, session_mode, "sampleapp", id});
		}
	}
}
