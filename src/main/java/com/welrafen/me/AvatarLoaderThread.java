/*
 * Loads avatar and picture images off the UI thread and hands each decoded result to
 * MyBusinessCardActivity.handler as a Message. run resolves the avatar URL to a local file,
 * downloads it if absent, then posts a circular bitmap (what 0) and a blurred drawable (what 1).
 * It then repeats the download-and-decode for each entry of picUrls and posts what 2 for each,
 * carrying that entry's URL in the Bundle.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.data.StoragePaths;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class AvatarLoaderThread extends Thread {

	private MyBusinessCardActivity activity = null;

	private String avatarUrl = null;

	/**
	 * Target size of the circular avatar bitmap sent as what 0.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Target size of the blurred drawable sent as what 1.
	 */
	private int drawWidth = 0;
	private int drawHeight = 0;
	
	/**
	 * Target size of each circular picture decoded from picUrls and sent as what 2.
	 */
	private int listWidth = 0;
	private int listHeight = 0;

	private ArrayList picUrls = null;

	public AvatarLoaderThread(MyBusinessCardActivity activity, String url,
			int w, int h, int drawW, int drawH, ArrayList picUrls, int listW,
			int listH) {
		super();
		this.activity = activity;
		this.avatarUrl = url;
		this.width = w;
		this.height = h;
		this.drawWidth = drawW;
		this.drawHeight = drawH;
		this.picUrls = picUrls;
		this.listWidth = listW;
		this.listHeight = listH;
	}

	@Override
	public final void run() {
		super.run();

		// An empty, null or literal "null" avatar URL skips only the avatar part; the picUrls loop
		// below still runs.
		if (avatarUrl != null && !avatarUrl.equals("")
				&& !avatarUrl.equals("null")) {

			String avatarPath = null;
			String avatarLink = null;
			String avatarDir = null;
			if (avatarUrl.contains("http://www.app.example")) {
				// 22 is the length of the host prefix
				avatarPath = avatarUrl.substring(avatarUrl
						.indexOf("http://www.app.example") + 22);
				avatarDir = "http://www.app.example";
				avatarLink = avatarPath;
			} else if (avatarUrl.contains("://") == true) {
				avatarDir = avatarUrl.substring(0,
						avatarUrl.indexOf("://") + 2);
				avatarLink = avatarUrl
						.substring(avatarUrl.indexOf("://") + 2);
				avatarPath = "/" + avatarUrl.substring(avatarUrl.indexOf("://")
						+ 3);
			} else {
				// A URL without a scheme is taken as a path on the default host and used unchanged
				// as both the link and the local path.
				avatarDir = "http://www.app.example";
				avatarLink = avatarUrl;
				avatarPath = avatarUrl;
			}
			File avatarFile = new File(StoragePaths.serverDir + avatarPath);
			// Downloads only when no file exists at serverDir + avatarPath, so later runs reuse
			// the file that the decode below reads.
			if (!avatarFile.exists()) {
				ImageUtils.downloadFile(avatarDir, avatarLink, StoragePaths.serverDir);
			}
			SoftReference<Bitmap> bitmapRef = WelraFenApi.decode_avatar_to_circle(
					StoragePaths.serverDir + avatarPath, width, height);

			Message bitmapMsg = new Message();
			bitmapMsg.what = 0;
			bitmapMsg.obj = bitmapRef;
			// Messages go out in order, so the handler receives what 0 before what 1, and both
			// before any what 2.
			activity.handler.sendMessage(bitmapMsg);

			Drawable drawable = ImageBlur.loadBlurredDrawable(
					StoragePaths.serverDir + avatarPath, drawWidth, drawHeight);

			Message drawableMsg = new Message();
			drawableMsg.what = 1;
			drawableMsg.obj = drawable;
			activity.handler.sendMessage(drawableMsg);
		}
		
		// picUrls must be non-null here. Pictures use picturesDir from
		// com.welrafen.util.StoragePaths, a different class from the one that supplies serverDir
		// above.
		for (int i = 0; i < picUrls.size(); i++) {
			File picFile = new File(com.welrafen.util.StoragePaths.picturesDir
					+ (String) picUrls.get(i));
			if (!picFile.exists()) {
				WelraFenApi.download_pic(
						(String) picUrls.get(i),
						com.welrafen.util.StoragePaths.picturesDir);
			}
			SoftReference<Bitmap> bitmapRef = WelraFenApi
					.decode_avatar_to_circle(com.welrafen.util.StoragePaths.picturesDir
							+ (String) picUrls.get(i), listWidth, listHeight);
			Bundle bundle = new Bundle();
			bundle.putBoolean("pic", false);
			// The URL travels in the Bundle so the handler can tell which list entry this bitmap
			// belongs to.
			bundle.putString("avatar_url", (String) picUrls.get(i));
			Message bitmapMsg = new Message();
			bitmapMsg.setData(bundle);
			bitmapMsg.what = 2;
			bitmapMsg.obj = bitmapRef;
			activity.handler.sendMessage(bitmapMsg);
		}
	}

}
