/*
 * Works out the download address and the path under the image cache for one avatar URL, and
 * downloads the file only if it is not already cached. It then decodes that file twice: once into
 * a circular bitmap sent as what 0, and once into a blurred drawable sent as what 1. Both go to
 * the activity's handler, and these codes match the two cases AvatarHandler3 handles.
 */
package com.welrafen.me;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;

final class AvatarLoadThread4 extends Thread{
        private MyRequestActivity activity;
        
		private String url = null;
		private int width = 0;
		private int height = 0;
		private int circleWidth = 0;
		private int circleHeight = 0;

		public AvatarLoadThread4(MyRequestActivity activity, String url, int width, int height, int circleWidth, int circleHeight) {
			this.activity = activity;
			this.url = url;
			this.width = width;
			this.height = height;
			this.circleWidth = circleWidth;
			this.circleHeight = circleHeight;
		}

		@Override
		public final void run() {
			super.run();
			// hostUrl + secondUrl is the download address, localPath the file below the image cache
			String secondUrl = null;
			String hostUrl = null;
			String localPath = null;
			// A null, empty or "null" URL ends the thread with no download and no messages, so
			// neither image view changes.
			if (this.url == null)
				return;
			if (this.url.equals("") || this.url.equals("null")) {
				return;
			} else if (this.url.contains("http://service.example")) {
				hostUrl = "http://service.example";
				secondUrl = this.url.substring(this.url.indexOf("http://service.example") + 22);
				localPath = secondUrl;
			} else if (this.url.contains("://")){
				hostUrl = this.url.substring(0, this.url.indexOf("://") + 3 - 1);
				secondUrl = this.url.substring(this.url.indexOf("://") + 3 - 1, this.url.length());
				localPath = '/' + this.url.substring(this.url.indexOf("://") + 3);
			}else {
				hostUrl = "http://service.example";
				secondUrl = this.url;
				localPath = this.url;
			}
			if (!(new File(StoragePaths.picturesDir
					+ localPath)).exists()) {
				ImageUtils.downloadFile(hostUrl,
						secondUrl, StoragePaths.picturesDir);
			}
			SoftReference bm = WelraFenApi.decode_avatar_to_circle(StoragePaths.picturesDir+localPath, width, height);
			Message message1 = new Message();
			message1.what = 0;
			message1.obj = bm;
			activity.handler.sendMessage(message1);
			
			Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir
							+ localPath, circleWidth, circleHeight);
			Message message2 = new Message();
			message2.what = 1;
			message2.obj = drawable;
			activity.handler.sendMessage(message2);
			
		}
	}
