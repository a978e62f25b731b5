/*
 * Runs on a worker thread and fetches an avatar into the local pictures directory when it is not
 * already there. It then decodes the file twice and posts each result to the activity's
 * avatarHandler with the what codes AvatarImageHandler handles: 0 for the round bitmap and 1 for
 * the blurred drawable.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;

final class AvatarLoadThread extends Thread {

	private FansDetailActivity activity;
	private String avatarUrl = null;
	
	private int width = 0;
	private int height = 0;
	private int drawWidth = 0;
	private int drawHeight = 0;
	
	public AvatarLoadThread(FansDetailActivity activity, String avatarUrl, int width, int height, int drawWidth, int drawHeight) {
		this.activity = activity;
		this.avatarUrl = avatarUrl;
		
		this.width = width;
		this.height = height;
		this.drawWidth = drawWidth;
		this.drawHeight = drawHeight;
	}

	@Override
	public final void run() {
		super.run();
		// Null, empty and the literal text "null" all mean no avatar, and the thread then posts
		// nothing.
		if (avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("null")) {
			String netUrl = null;
			String urlPath = null;
			String urlDir = null;
			if (avatarUrl.contains("http://www.img.example")) {
				netUrl = "http://www.img.example";
				urlPath = avatarUrl.substring(avatarUrl.indexOf("http://www.img.example") + 22);
				urlDir = urlPath;
			}else if (avatarUrl.contains("://")) {
				netUrl = avatarUrl.substring(0, avatarUrl.indexOf("://") + 2);
				urlPath = avatarUrl.substring(avatarUrl.indexOf("://") + 2);
				urlDir = "/" + avatarUrl.substring(avatarUrl.indexOf("://") + 3);
			}else {
				netUrl = "http://www.img.example";
				urlPath = avatarUrl;
				urlDir = avatarUrl;
			}
			
			File checkDirFile = new File(StoragePaths.picturesDir + urlDir);
			// The file is downloaded only when it is absent, so a file already at that path is
			// reused as it is.
			if (!checkDirFile.exists()) {
				ImageUtils.downloadFile(netUrl, urlPath, StoragePaths.picturesDir);
			}
			
			SoftReference<Bitmap> bitmapRef = WelraFenApi.decode_avatar_to_circle(StoragePaths.picturesDir + urlDir, width, height);
			Message message = new Message();
			message.what = 0;
			message.obj = bitmapRef;
			activity.avatarHandler.sendMessage(message);
			
			Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + urlDir, drawWidth, drawHeight);
			Message drawMessage = new Message();
			drawMessage.what = 1;
			drawMessage.obj = drawable;
			activity.avatarHandler.sendMessage(drawMessage);
		}
	}
}
