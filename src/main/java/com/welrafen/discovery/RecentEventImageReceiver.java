/*
 * Refreshes RecentEventActivity's event list when an image_download_finish broadcast arrives, so
 * rows can pick up newly saved images. The refresh is skipped while the list's refresh state
 * equals 2.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RecentEventImageReceiver extends BroadcastReceiver
{
	private RecentEventActivity activity;
	
	RecentEventImageReceiver(RecentEventActivity context)
	{
		this.activity = context;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("image_download_finish"))
		{
			if (activity.eventListView.getRefreshState() != 2)
			{
				activity.eventAdapter.notifyDataSetChanged();
			}
		}
	}
}
