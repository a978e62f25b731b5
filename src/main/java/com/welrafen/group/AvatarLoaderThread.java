/*
 * Loads a group's images off the UI thread and posts each result to the activity's handler. It
 * downloads and circle-decodes the group avatar only when its file is missing from the pictures
 * directory, and then sends message 0. It then always sends message 1 with a blurred header
 * background built from the same file, and that background may be null. Finally, for each member
 * picture URL, it downloads the file if missing, decodes it and sends message 2 with the URL in
 * the bundle. The messages go out in that order, one message 2 per member.
 */
package com.welrafen.group;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import com.welrafen.util.StoragePaths;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 后台下载并解码社群头像、背景和成员头像，通过handler回传界面
 */
final class AvatarLoaderThread extends Thread {
	
	private GroupInfoActivity activity = null;
	private String url = null;
	private int avatarWidth, avatarHeight, iconWidth, iconHeight, picWidth, picHeight;
	/**
	 * Raw list whose elements are cast to String; a null list throws on size().
	 */
	private ArrayList picUrls = null;

	public AvatarLoaderThread(GroupInfoActivity activity, String url,
			int avatarWidth, int avatarHeight, int iconWidth, int iconHeight,
			ArrayList picUrls, int picWidth, int picHeight) {
		super();
		this.activity = activity;
		this.url = url;
		this.avatarWidth = avatarWidth;
		this.avatarHeight = avatarHeight;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.picUrls = picUrls;
		this.picWidth = picWidth;
		this.picHeight = picHeight;
	}

	@Override
	public final void run() {
		super.run();
		// When the avatar file already exists, no message 0 is sent.
		if (!new File(StoragePaths.picturesDir + url)
				.exists()) {
			WelraFenApi.download_pic(url, StoragePaths.picturesDir);
			SoftReference bitmapRef = WelraFenApi.decode_avatar_to_circle(
					StoragePaths.picturesDir + url,
					avatarWidth, avatarHeight);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = bitmapRef;
			activity.handler.sendMessage(msg);
		}

		// Runs whether or not the download above happened, reading the same local path.
		Drawable headerBg = ImageBlur.loadBlurredDrawable(
				StoragePaths.picturesDir + url,
				iconWidth, iconHeight);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = headerBg;
		activity.handler.sendMessage(msg);
		
		for(int i=0; i<picUrls.size(); i++){
			if (!new File(StoragePaths.picturesDir
					+ (String) picUrls.get(i)).exists()) {
				WelraFenApi.download_pic((String) picUrls.get(i),
						StoragePaths.picturesDir);
			}
			SoftReference bitmapRef = WelraFenApi.decode_pic(
					StoragePaths.picturesDir
							+ (String) picUrls.get(i), picWidth, picHeight);
			Bundle bundle = new Bundle();
			bundle.putBoolean("pic", false);
			// The handler uses avatar_url as the memberMap key, the same string the grid adapter
			// looks up.
			bundle.putString("avatar_url", (String)picUrls.get(i));

			Message msg1 = new Message();
			msg1.setData(bundle);
			msg1.what = 2;
			msg1.obj = bitmapRef;
			activity.handler.sendMessage(msg1);
		}
	}
}
