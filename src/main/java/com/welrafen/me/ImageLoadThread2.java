/*
 * Loads a main image and a list of avatars off the main thread and posts each result to the
 * activity's handler. The main image is downloaded if it is not on disk, then sent as a rounded
 * bitmap (what 0) and as a blurred drawable (what 1). Each avatar URL then follows in list order
 * as a rounded bitmap (what 2) tagged with its URL.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import com.welrafen.HttpUtil;
import com.welrafen.util.ImageBlur;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class ImageLoadThread2 extends Thread {

	private String imagePath = null;
	private int imageWidth;
	private int imageHeight;
	private int drawableWidth;
	private int drawableHeight;
	private ArrayList<String> avatarUrls = null;
	private int avatarWidth;
	private int avatarHeight;
	private MyBusinessCardActivity activity = null;

	public ImageLoadThread2(MyBusinessCardActivity activity, String imagePath,
			int imageWidth, int imageHeight, int drawableWidth,
			int drawableHeight, ArrayList<String> avatarUrls, int avatarWidth,
			int avatarHeight) {
		super();
		this.activity = activity;
		this.imagePath = imagePath;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.drawableWidth = drawableWidth;
		this.drawableHeight = drawableHeight;
		this.avatarUrls = avatarUrls;
		this.avatarWidth = avatarWidth;
		this.avatarHeight = avatarHeight;
	}

	@Override
	public void run() {
		super.run();
		// Files are kept under picturesDir by the same path, and a download is attempted only when
		// the file is missing, so later runs read from disk.
		File file = new File(StoragePaths.picturesDir + imagePath);
		if (!file.exists()) {
			HttpUtil.downloadImage(imagePath, StoragePaths.picturesDir);
		}
		SoftReference<Bitmap> bitmapRef = ImageUtils.decodeRoundedBitmap(
				StoragePaths.picturesDir + imagePath, imageWidth, imageHeight);
		// A fresh Message is needed for each send, since a queued message must not be reused.
		Message message = new Message();
		message.what = 0;
		message.obj = bitmapRef;
		activity.handler.sendMessage(message);
		// The blur reads the same file, so it relies on the download above having run first.
		Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir
						+ imagePath, drawableWidth, drawableHeight);
		Message message2 = new Message();
		message2.what = 1;
		message2.obj = drawable;
		activity.handler.sendMessage(message2);
		for (int i = 0; i < avatarUrls.size(); i++) {
			File file2 = new File(StoragePaths.picturesDir + avatarUrls.get(i));
			if (!file2.exists()) {
				HttpUtil.downloadImage(avatarUrls.get(i),
						StoragePaths.picturesDir);
			}
			SoftReference<Bitmap> bitmapRef2 = ImageUtils.decodeRoundedBitmap(
					StoragePaths.picturesDir + avatarUrls.get(i), avatarWidth,
					avatarHeight);
			// The bundle carries the avatar's URL so the handler can match each what-2 bitmap to
			// its avatar; "pic" is always false here.
			Bundle bundle = new Bundle();
			bundle.putBoolean("pic", false);
			bundle.putString("avatar_url", avatarUrls.get(i));
			Message message3 = new Message();
			message3.setData(bundle);
			message3.what = 2;
			message3.obj = bitmapRef2;
			activity.handler.sendMessage(message3);
		}
	}

}
