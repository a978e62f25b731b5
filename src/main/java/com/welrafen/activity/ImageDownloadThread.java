/*
 * Downloads form images in the background. A value is skipped if it is blank, the text "null", or
 * already present under serverDir. Each other value is fetched, and a message goes to
 * activity.handler carrying the value's index, the value itself and the requested width and
 * height. Decoding and display then happen on the handler's thread.
 */
package com.welrafen.activity;

import android.os.Bundle;
import android.os.Message;

import com.welrafen.HttpUtil;
import com.welrafen.data.StoragePaths;

import java.io.File;

final class ImageDownloadThread extends Thread {
	private ActivityRegFormActivity activity = null;
	private String[] values = null;
	private int width = 0;
	private int height = 0;
	
	public ImageDownloadThread(ActivityRegFormActivity activity, String[] values, int width, int height) {
		super();
		this.activity = activity;
		this.values = values;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final void run() {
		super.run();
		
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null || values[i].equals("") || values[i].equals("null")) continue;
			// Files already on disk produce no message.
			if (new File(StoragePaths.serverDir + values[i]).exists()) continue; 
			HttpUtil.downloadImage(values[i], StoragePaths.serverDir);
			
			Bundle bundle = new Bundle();
			// These bundle keys must match the ones ThumbnailHandler reads.
			bundle.putInt("index", i);
			bundle.putString("value", values[i]);
			bundle.putInt("req_width", width);
			bundle.putInt("req_height", height);
			
			Message msg = new Message();
			msg.setData(bundle);
			activity.handler.sendMessage(msg);
		}
	}
}
