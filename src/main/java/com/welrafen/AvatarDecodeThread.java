/*
 * Background thread that makes sure an avatar file exists locally, downloading it into the
 * pictures directory when it is missing. It then decodes the file into a circular bitmap at the
 * given size and posts the soft reference to the activity's handler as the message object.
 */
package com.welrafen;

import android.os.Message;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

final class AvatarDecodeThread extends Thread {

	private PerfectInfoActivity activity;
	private String path = null;
	private int width = 0;
	private int height = 0;
	
	public AvatarDecodeThread(PerfectInfoActivity activity, String path, int width, int height){
		this.activity = activity;
		this.path = path;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final void run() {
		super.run();
		
		File file = new File(StoragePaths.picturesDir+path);
		if(!file.exists()){
			WelraFenApi.download_pic(path,StoragePaths.picturesDir);
		}
		
		// Decoding runs whether or not the download step succeeded, and the handler receives
		// whatever reference this call returns.
		SoftReference softReference = WelraFenApi.decode_avatar_to_circle(StoragePaths.picturesDir+path, width, height);
		
		Message msg = new Message();
		msg.obj = softReference;
		activity.handler.sendMessage(msg);
	}

}
