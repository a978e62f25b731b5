/*
 * Handles the "init_arraylist" broadcast from ThumbnailThread by swapping in an empty pendingPaths
 * list, so bindView can queue again, then rebinds the list to show the new thumbnails.
 */
package com.welrafen.picture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

final class InitReceiver extends BroadcastReceiver{

	private LocalGalleryActivity activity = null;
	
	
	InitReceiver(LocalGalleryActivity lga){
		this.activity = lga;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("init_arraylist")){
			this.activity.pendingPaths = new ArrayList();
			this.activity.adapter.notifyDataSetChanged();
		}
		
	}

	
}
