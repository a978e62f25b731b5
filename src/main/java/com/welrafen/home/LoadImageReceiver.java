/*
 * Works with CompressPicturesThread: each load_image_finish broadcast names one compressed file.
 * The file is decoded at the crop size, cached under its name, and shown by refreshing the grid
 * adapter.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

final class LoadImageReceiver extends BroadcastReceiver {
	
	private PublishPersonalDynamicActivity activity = null;
	
	
	LoadImageReceiver(PublishPersonalDynamicActivity activity) {
		super();
		this.activity = activity;
	}


	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("load_image_finish"))
		{
			String path = intent.getStringExtra("target_name");
			
			// The cache key is the bare file name, while the decode reads the file from
			// personalDynamicDir.
			activity.bitmapCache.put(path, 
					WelraFenApi.decode_pic(StoragePaths.personalDynamicDir + "/" + path, 
							activity.cropWidth, activity.cropHeight));
			activity.imageAdapter.notifyDataSetChanged();
		}
	}

}
