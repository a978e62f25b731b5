/*
 * Keeps the activity's demand items in step with favour and collect changes broadcast elsewhere.
 * onReceive matches the action string and finds the first item in activity.dataList whose id
 * equals the "content_id" extra. It updates that item's favour count and flag, or its collected
 * flag, then asks the activity's listAdapter to redraw. The receiver shares that list and adapter
 * directly with the activity.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ContentStatusReceiver extends BroadcastReceiver
{
	private OtherDemandInfoActivity activity = null;
	
	ContentStatusReceiver(OtherDemandInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("favour_add"))
		{
			for (int i = 0; i < activity.dataList.size(); i ++)
			{
				if (intent.getStringExtra("content_id").equals(activity.dataList.get(i).getId()))
				{
					// The count is kept as a string, so it is parsed, changed and written back:
					// "4" becomes "5". A stored count that is not a plain integer makes
					// Integer.parseInt throw, and nothing here catches it.
					int num = Integer.parseInt(activity.dataList.get(i).getFavourCounts()) + 1;
					
					activity.dataList.get(i).setFavourCounts("" + num);
					activity.dataList.get(i).setFavour("Y");
					
					activity.listAdapter.notifyDataSetChanged();
					
					// Only the first item with a matching id is changed; a later duplicate id
					// keeps its old values.
					break;
				}
			}
		}
		
		else if (intent.getAction().equals("favour_cancel"))
		{
			for (int i = 0; i < activity.dataList.size(); i ++)
			{
				if (intent.getStringExtra("content_id").equals(activity.dataList.get(i).getId()))
				{
					// The decrement has no lower bound, so a stored "0" becomes "-1".
					int num = Integer.parseInt(activity.dataList.get(i).getFavourCounts()) - 1;
					
					activity.dataList.get(i).setFavourCounts("" + num);
					activity.dataList.get(i).setFavour("N");
					
					activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		
		else if (intent.getAction().equals("collect_cancel"))
		{
			// Collect actions only switch the "Y"/"N" flag; no count is kept for them.
			for (int i = 0; i < activity.dataList.size(); i ++)
			{
				if (intent.getStringExtra("content_id").equals(activity.dataList.get(i).getId()))
				{
					activity.dataList.get(i).setCollected("N");
					
					activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		
		else if (intent.getAction().equals("collect_add"))
		{
			for (int i = 0; i < activity.dataList.size(); i ++)
			{
				if (intent.getStringExtra("content_id").equals(activity.dataList.get(i).getId()))
				{
					activity.dataList.get(i).setCollected("Y");
					
					activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
	}

}
