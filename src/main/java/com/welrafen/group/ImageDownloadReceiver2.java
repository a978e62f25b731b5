package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the group list and both filter adapters when an image download finishes.
 */
final class ImageDownloadReceiver2 extends BroadcastReceiver
{
	private FindGroupActivity activity;
	
	ImageDownloadReceiver2(FindGroupActivity a)
	{
		//---------------------------------------------------------------------------
		super();
		this.activity = a;
		//---------------------------------------------------------------------------
	}
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		//---------------------------------------------------------------------------
		if(intent.getAction().equals("image_download_finish"))
		{
			// The three adapters are refreshed together unless tab index 2 is the current tab.
			if(this.activity.tabIndicator.getCurrentTab() != 2)
			{
				this.activity.groupAdapter.notifyDataSetChanged();
				this.activity.firstFilterAdapter.notifyDataSetChanged();
				this.activity.secondFilterAdapter.notifyDataSetChanged();
			}
		}
	}
}
