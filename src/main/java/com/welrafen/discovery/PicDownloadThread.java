package com.welrafen.discovery;

import android.os.Message;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Downloads the picture into StoragePaths.picturesDir unless a file with that name is already there,
 * decodes it to the given size and posts the result to the activity's handler.
 */
final class PicDownloadThread extends Thread{
	private PassedEventReviewActivity activity = null;
	private String picPath = null;
	private int width;
	private int height;
	
	public PicDownloadThread(PassedEventReviewActivity a, String path, int w, int h){
		activity = a;
		picPath = path;
		width = w;
		height = h;
	}
	
	@Override
	public final void run(){
		super.run();
		
		if(!new File(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(picPath).toString()).exists()){
			WelraFenApi.download_pic(picPath, StoragePaths.picturesDir);
		}
		
		// Whatever decode_avatar returns, including null, is posted; the receiver decides whether
		// to show it.
		SoftReference reference = WelraFenApi.decode_avatar(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(picPath).toString(), width, height);
		Message msg = new Message();
		msg.obj = reference;
		// The result goes through the handler so the view is updated on the handler's thread, not
		// on this one.
		activity.handler.sendMessage(msg);
	}
}
