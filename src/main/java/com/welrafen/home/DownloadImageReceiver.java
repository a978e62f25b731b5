/*
 * On image_download_finish, decodes the activity's downloaded picture at the activity's bitmap
 * size, caches the soft reference under downloadName and shows the picture in imageView.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class DownloadImageReceiver extends BroadcastReceiver {
	
	private PublishPersonalDynamicActivity activity = null;
	
	
	DownloadImageReceiver(PublishPersonalDynamicActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish"))
		{
			SoftReference sr = null;
			sr = WelraFenApi.decode_pic(StoragePaths.picturesDir + activity.downloadName, 
					activity.bitmapWidth, activity.bitmapHeight);
			activity.bitmapCache.put(activity.downloadName, sr);
			
			// The bitmap is shown only if decoding gave a reference whose bitmap is still held and
			// not recycled; otherwise imageView keeps its current image.
			if (sr != null && sr.get() != null && !((Bitmap)sr.get()).isRecycled())
			{
				activity.imageView.setImageBitmap((Bitmap)sr.get());
			}
		}
	}

}
