/*
 * Loads one picture off the main thread. It downloads the picture into the pictures directory only
 * when no file exists there yet. It then decodes the file center-cropped and padded to the given
 * size, and posts the result as a soft reference to the activity's handler.
 */
package com.welrafen;

import android.os.Message;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread {
	private PerfectInfoActivity activity = null;
	private String path = null;
	private int width = 0;
	private int height = 0;

	public ImageLoadThread(PerfectInfoActivity activity, String path, int width, int height) {
		this.activity = activity;
		this.path = path;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		super.run();
		File file = new File(StoragePaths.picturesDir + path);
		if (!file.exists()) {
			HttpUtil.downloadImage(path, StoragePaths.picturesDir);
		}
		SoftReference softReference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + path, width, height);
		Message message = new Message();
		message.obj = softReference;
		activity.handler.sendMessage(message);
	}
}
