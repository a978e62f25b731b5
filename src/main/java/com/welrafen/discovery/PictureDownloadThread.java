/*
 * Background worker for the event details screen that makes sure its main picture, logo and
 * registrant avatars are on disk. The picture and logo are downloaded only if missing, and each
 * download is followed by a broadcast carrying its URL. Every avatar is then decoded at picWidth
 * by picHeight and passed to the activity's handler, whether or not it had to be downloaded.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class PictureDownloadThread extends Thread {
	private EventDetails01Activity activity = null;
	private String picUrl = null;
	private ArrayList avatarUrls = null;
	private int picWidth;
	private int picHeight;
	private String logoUrl = null;
	
	public PictureDownloadThread(EventDetails01Activity activity,
			String picUrl, int avatarCount, int remainAvatarCount,
			ArrayList avatarUrls, int picWidth, int picHeight,
			String logoUrl, int lessLogo, int moreLogo) {
		this.activity = activity;
		this.picUrl = picUrl;
		this.avatarUrls = avatarUrls;
		this.picWidth = picWidth;
		this.picHeight = picHeight;
		this.logoUrl = logoUrl;
	}
	
	@Override
	public final void run() {
		super.run();
		// The cached file path is picturesDir with the URL string appended as is. The broadcast is
		// sent only after a download attempt, never when the file was already there.
		File cache = new File(StoragePaths.picturesDir + this.picUrl);
		if (!cache.exists()) {
			HttpUtil.downloadImage(this.picUrl,
					StoragePaths.picturesDir);
			Intent notify = new Intent();
			notify.setAction("Pic_download_finish");
			notify.putExtra("pic_url", this.picUrl);
			this.activity.sendBroadcast(notify);
		}
		
		File logoCache = new File(StoragePaths.picturesDir + this.logoUrl);
		if (!logoCache.exists()) {
			HttpUtil.downloadImage(this.logoUrl,
					StoragePaths.picturesDir);
			Intent logoNotify = new Intent();
			logoNotify.setAction("Logo_download_finish");
			logoNotify.putExtra("logo_url", this.logoUrl);
			this.activity.sendBroadcast(logoNotify);
		}
		
		for (int i=0; i<this.avatarUrls.size(); i++) {
			File ac = new File(StoragePaths.picturesDir + (String) this.avatarUrls.get(i));
			if (!ac.exists()) {
				HttpUtil.downloadImage(
						(String) this.avatarUrls.get(i), StoragePaths.picturesDir);
			}
			// Decoding runs on this thread. The result comes wrapped in a SoftReference, so the
			// handler may find it cleared.
			SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + (String) this.avatarUrls.get(i), this.picWidth, this.picHeight);
			Bundle b = new Bundle();
			// pic=false and avatar_url tell the handler which avatar the bitmap in msg.obj belongs
			// to.
			b.putBoolean("pic", false);
			b.putString("avatar_url", (String) this.avatarUrls.get(i));
			Message msg = new Message();
			msg.setData(b);
			msg.obj = bitmap;
			this.activity.handler.sendMessage(msg);
		}
	}
}
