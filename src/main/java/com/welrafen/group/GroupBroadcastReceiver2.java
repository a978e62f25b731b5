/*
 * Keeps the group dynamic list in step with app-wide broadcasts. Refresh, filter and follow or
 * unfollow actions replace the adapter and start a new GroupDynamicRefreshTask with the user's
 * session values, the group id and two "0" arguments. Like and collect actions find the item by id
 * in activity.items, change its counter or flag there, and call notifyDataSetChanged so the list
 * redraws from the changed model.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.model.UserSession;

// ---------------------------------------------------------------------------------
// broadcast receiver
//
final class GroupBroadcastReceiver2 extends BroadcastReceiver
{
	private GroupDynamicActivity activity = null;
	
	
	GroupBroadcastReceiver2(GroupDynamicActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// These four actions rebuild the whole list. The other actions only patch the one item
		// whose getId() matches the "content_id" extra. If the intent has no action, getAction() is
		// null and this line throws.
		if (intent.getAction().equals("list_onrefresh_bosum_news") || intent.getAction().equals("filtrate_group_success") || intent.getAction().equals("cancel_attent_group") || intent.getAction().equals("attent_group"))
    	{
			// The reload runs only when listView.getRefreshState() returns 3. In any other state the broadcast
			// is ignored.
			if (activity.listView.getRefreshState() == 3)
			{
				// The adapter is swapped before the task starts, and the list is then put into its
				// refreshing state.
				activity.adapter = new DynamicListAdapter(activity);
				this.activity.listView.setAdapterWithTime(activity.adapter);
				activity.listView.onRefreshStart();

				String username = activity.userInfo.getAccount();
				String mobile = activity.userInfo.getEncryptPwd();
				String nickname = activity.userInfo.getSessionId();
				String imei = activity.userInfo.getAndroidToken();
				String password = activity.groupId;
				// The previous flag is disabled before a new enabled one replaces it, so any task
				// still holding the old flag sees it switched off while the new task gets only the
				// new flag.
				activity.loadState.setEnabled(false);
				activity.loadState = new com.welrafen.imagecache.VisibilityFlag();
				activity.loadState.setEnabled(true);
				activity.refreshTask = new GroupDynamicRefreshTask(activity, activity.loadState, activity.sessionInfo);
				activity.refreshTask.execute(new String[] {username, mobile, nickname, imei, "exampleapp", password, "0", "0"});
			}
    	}
		else if (intent.getAction().equals("favour_add"))
		{
			for (int i = 0; i < activity.items.size(); i++)
			{
				// getStringExtra("content_id") must be non-null; the loop stops at the first item
				// with that id.
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId()))
				{
					// The stored count must be a decimal integer string or parseInt throws; "4"
					// becomes "5" and the flag becomes "Y".
					int val = Integer.parseInt(activity.items.get(i).getFavourCounts());
				    val++;
					activity.items.get(i).setFavourCounts("" + val);
					activity.items.get(i).setFavour("Y");
					
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		else if (intent.getAction().equals("favour_cancel"))
		{
			for (int i = 0; i < activity.items.size(); i++)
			{
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId()))
				{
					// Mirrors the like case: "5" becomes "4" and the flag is set to "N".
					int val = Integer.parseInt(activity.items.get(i).getFavourCounts());
				    val--;
					activity.items.get(i).setFavourCounts("" + val);
					activity.items.get(i).setFavour("N");
					
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		else if (intent.getAction().equals("collect_cancel"))
		{
			// Collect actions only flip the flag; no collect counter is stored on the item.
			for (int i = 0; i < activity.items.size(); i++)
			{
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId()))
				{
					activity.items.get(i).setCollected("N");
					
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		else if (intent.getAction().equals("collect_add"))
		{
			for (int i = 0; i < activity.items.size(); i++)
			{
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId()))
				{
					activity.items.get(i).setCollected("Y");
					
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
	}
}
