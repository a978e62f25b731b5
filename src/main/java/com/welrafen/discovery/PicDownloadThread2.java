/*
 * Runs on its own thread and fetches the event screen's images into the pictures directory,
 * skipping any file that already exists. The picture and the logo are announced by broadcasts
 * carrying their URL. Each avatar, whether fresh or already on disk, is decoded at the grid size
 * and handed to the activity's handler. The UI thread therefore receives bitmaps without doing any
 * disk or network work.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.Bundle;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Downloads the event picture, the logo and the avatars into StoragePaths.picturesDir, in that order,
 * and reports each through a broadcast or a handler message.
 */
final class PicDownloadThread2 extends Thread {
	private EventDetails01Activity activity;
	private int height;
	private String logoUrl = null;
	private String picUrl = null;
	private ArrayList<String> picUrls = null;
	private int width;

	public PicDownloadThread2(EventDetails01Activity activity,
			String picUrl, int picWidth, int picHeight,
			ArrayList<String> picUrls, int width, int height,
			String logoUrl, int logoWidth, int logoHeight) {
		this.activity = activity;
		this.picUrl = picUrl;
		this.picUrls = picUrls;
		this.width = width;
		this.height = height;
		this.logoUrl = logoUrl;
	}

	public final void run() {
		super.run();
		String path = StoragePaths.picturesDir;
		// 下载活动图片
		if (!new File(path + picUrl).exists()) {
			WelraFenApi.download_pic(picUrl,
					StoragePaths.picturesDir);

			Intent intent = new Intent();
			intent.setAction("Pic_download_finish");
			intent.putExtra("pic_url", picUrl);
			activity.sendBroadcast(intent);
		}
		// 下载Logo图片
		if (!new File(path + logoUrl).exists()) {
			WelraFenApi.download_pic(logoUrl,
					StoragePaths.picturesDir);

			Intent intent = new Intent();
			intent.setAction("Logo_download_finish");
			intent.putExtra("logo_url", logoUrl);
			activity.sendBroadcast(intent);
		}
		// 下载头像图片
		for (int i = 0; i < this.picUrls.size(); i++) {

			// 下载图片
			if (!new File(path + picUrls.get(i)).exists())
				WelraFenApi.download_pic(
						picUrls.get(i), StoragePaths.picturesDir);

			// 解码
			SoftReference sp = WelraFenApi.decode_pic(path + picUrls.get(i),
					width, height);

			Bundle bundle = new Bundle();
			bundle.putBoolean("pic", false);
			bundle.putString("avatar_url", picUrls.get(i));

			android.os.Message msg = new android.os.Message();
			msg.setData(bundle);
			// The decoded bitmap travels in msg.obj as a SoftReference. avatar_url tells the
			// receiver which photo it belongs to.
			msg.obj = sp;

			activity.handler.sendMessage(msg);
		}
	}
}
