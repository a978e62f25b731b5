/*
 * Redraws AttentGroupActivity's group list when an "image_download_finish" broadcast arrives, so
 * rows pick up images that have just been downloaded; other actions are ignored.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver3  extends BroadcastReceiver
{
	private AttentGroupActivity activity;
	
	ImageDownloadReceiver3(AttentGroupActivity activity2)
	{
		activity = activity2;
	}

	@Override
    public final void onReceive(Context context, Intent intent) 
    {  	 	
    	if(intent.getAction().equals("image_download_finish"))
    	{
    		activity.groupAdapter.notifyDataSetChanged();
    	}
    	
    }	
}
