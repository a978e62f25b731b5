/*
 * Toggles one SupplyInfo's collected flag on click. The flag flips and the list redraws first, and
 * then a background task reports the change. A "Y" flag starts CollectCancelTask, while any other
 * value, null included, starts SupplyInfoRequestTask. Both tasks get the same six strings:
 * account, getEncryptPwd(), getSessionId(), getAndroidToken(), "sampleapp" and the item id.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class CollectClickListener2 implements View.OnClickListener
{
	private SupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public CollectClickListener2(SupplyInfoActivity activity, SupplyInfo item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (item.getCollected() != null && item.getCollected().equals("Y"))
		{
			item.setCollected("N");
			// The redraw happens before the request is sent, so the icon changes without waiting
			// for the server.
			activity.adapter.notifyDataSetChanged();
        	String user_id = activity.userInfo.getAccount();
    		String session_id = activity.userInfo.getEncryptPwd();
    		String session_type = activity.userInfo.getSessionId();
    		String session_mode = activity.userInfo.getAndroidToken();
    		String id = item.getId();
    		activity.supplyHelper = new CollectCancelTask(activity);
    		// Replacing activity.supplyHelper does not cancel a task that is still running from an
    		// earlier tap.
    		activity.supplyHelper.execute(new String[] {user_id, session_id, session_type, session_mode, "sampleapp", id});
		}
		else
		{
			item.setCollected("Y");
			activity.adapter.notifyDataSetChanged();
        	String user_id = activity.userInfo.getAccount();
    		String session_id = activity.userInfo.getEncryptPwd();
    		String session_type = activity.userInfo.getSessionId();
    		String session_mode = activity.userInfo.getAndroidToken();
    		String id = item.getId();
    		activity.supplyParser = new SupplyInfoRequestTask(activity);
    		// The argument order must match the order used in the cancel branch, because both
    		// tasks hand the array to HttpUtil unchanged.
    		activity.supplyParser.execute(new String[] {user_id, session_id, session_type, session_mode, "sampleapp", id});
		}
	}
}
