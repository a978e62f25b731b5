/*
 * Runs off the calling thread to load an avatar. It maps the avatar URL to a host, a remote file
 * and a local path under the server directory, and downloads the file only when that local copy is
 * missing. It then decodes the image at the requested width and height and posts the soft
 * reference to the activity's avatar handler.
 */
package com.welrafen.me;

import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.data.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

final class AvatarLoadThread2 extends Thread {
	private EditInfoActivity activity = null;
	private String avatarUrl = null;
	private int width = 0;
	private int height = 0;

	public AvatarLoadThread2(EditInfoActivity activity, String avatarUrl, int w, int h) {
		super();
		this.activity = activity;
		this.avatarUrl = avatarUrl;
		this.width = w;
		this.height = h;
	}

	@Override
	public final void run() {
		super.run();
		String remoteHost = "http://www.app.example";
		String remoteFile = avatarUrl;
		String filePath = avatarUrl;
		
		// 22 为默认服务器地址的长度
		if(avatarUrl.contains("http://www.app.example")) {
			remoteHost = "http://www.app.example";
			remoteFile = avatarUrl.substring(avatarUrl.indexOf("http://www.app.example")+22);
			filePath = remoteFile;
		}else if(avatarUrl.contains("://")) {
			remoteHost = avatarUrl.substring(0, avatarUrl.indexOf("://")+2);
			remoteFile = avatarUrl.substring(avatarUrl.indexOf("://")+2);
			filePath = "/"+avatarUrl.substring(avatarUrl.indexOf("://")+3);
		}else {
			// A value without a scheme is treated as a path on the default host and used unchanged
			// locally.
			remoteHost = "http://www.app.example";
			remoteFile = avatarUrl;
			filePath = avatarUrl;
		}
		
		File file = new File(StoragePaths.serverDir+filePath);
		if(!file.exists()) {
			ImageUtils.downloadFile(remoteHost, remoteFile, StoragePaths.serverDir);
		}
		SoftReference softAvatar = WelraFenApi.decode_avatar(StoragePaths.serverDir+filePath,this.width, this.height);
		// The message carries the possibly null soft reference, and the handler checks it before
		// drawing.
		Message message = new Message();
		message.obj = softAvatar;
		activity.avatarHandler.sendMessage(message);
	}
}
