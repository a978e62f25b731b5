/*
 * Redraws the passed-event list when an image_download_finish broadcast arrives, so rows can pick
 * up covers saved to disk. The redraw is skipped while the list's refresh state is 2.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PassedEventImageReceiver extends BroadcastReceiver
{
	private PassedEventActivity activity;
	
	PassedEventImageReceiver(PassedEventActivity context)
	{
		this.activity = context;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("image_download_finish"))
		{
			if (activity.listView.getRefreshState() != 2)
			{
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
