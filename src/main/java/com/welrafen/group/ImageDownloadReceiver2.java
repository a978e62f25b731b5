package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the group list when an image download finishes.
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
			// The list redraws once its adapter exists, so the new logo shows.
			if(this.activity.adapter != null)
			{
				this.activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
