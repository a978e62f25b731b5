/*
 * Runs a background loader for OtherBusinessCardActivity. It downloads missing images into
 * StoragePaths.picturesDir, decodes them, and sends each result to activity.messageHandler in a
 * fixed order. The picture at path yields a rounded bitmap as what 0, sent only when the file had
 * to be downloaded, and then a blurred drawable as what 1, which is always sent. Each entry of
 * avatarUrls then yields a rounded bitmap as what 2, sized itemWidth by itemHeight.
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

final class ImageLoadThread3 extends Thread {
	private OtherBusinessCardActivity activity = null;
	private String path = null;
	private ArrayList avatarUrls = null;
	private int reqWidth, 
	                  reqHeight, 
	                  drawWidth, 
	                  drawHeight,
	                  itemWidth,
	                  itemHeight;
	
	public ImageLoadThread3(OtherBusinessCardActivity activity, String path, int reqWidth, int reqHeight, int drawWidth, int drawHeight, ArrayList avatarUrls, int itemWidth, int itemHeight) {
		this.activity = activity;
		this.path = path;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.drawWidth = drawWidth;
		this.drawHeight = drawHeight;
		this.avatarUrls = avatarUrls;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}
	
	@Override
	public final void run() {
		// Thread.run does nothing here, because no Runnable was passed to the thread.
		super.run();
		
		final File file = new File(StoragePaths.picturesDir + this.path);
		
		if (!file.exists()) {
			HttpUtil.downloadImage(this.path, StoragePaths.picturesDir);
			
			final SoftReference<Bitmap> bitmap = ImageUtils.decodeRoundedBitmap(StoragePaths.picturesDir + this.path, this.reqWidth, this.reqHeight);
			
			final Message message = new Message();
			message.what = 0;
			message.obj = bitmap;
			this.activity.messageHandler.sendMessage(message);
		}
		
		// The blur runs whether or not the download above happened, reading the file at its
		// expected path at drawWidth by drawHeight.
		final Drawable d = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + this.path, this.drawWidth, this.drawHeight);
		
		final Message message = new Message();
		message.what = 1;
		message.obj = d;
		this.activity.messageHandler.sendMessage(message);
		
		for (int i = 0; i < avatarUrls.size(); i++) {
			final File nfile = new File(StoragePaths.picturesDir + (String) this.avatarUrls.get(i));
			
			if (!nfile.exists()) {
				HttpUtil.downloadImage((String) this.avatarUrls.get(i), StoragePaths.picturesDir);
			}
			
			final SoftReference<Bitmap> nbitmap = ImageUtils.decodeRoundedBitmap(StoragePaths.picturesDir + (String) this.avatarUrls.get(i), this.itemWidth, this.itemHeight);
			
			final Bundle data = new Bundle();
			// Each avatar message carries "pic" set to false and its "avatar_url" in the bundle,
			// which identifies the avatar the bitmap belongs to.
			data.putBoolean("pic", false);
			data.putString("avatar_url", (String) this.avatarUrls.get(i));
			
			final Message msg = new Message();
			msg.setData(data);
			msg.what = 2;
			msg.obj = nbitmap;
			this.activity.messageHandler.sendMessage(msg);
		}
	}
}
