/*
 * Loads one review image off the UI thread. It downloads the named file into the pictures
 * directory only if the file is not already there. It then decodes the file center-cropped to the
 * requested size and posts the SoftReference as the obj of a message to the review activity's
 * handler. No check is made on the decode result before the message is sent.
 */
package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.os.Message;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

final class ReviewImageLoadThread extends Thread
{
	private PassedEventReviewActivity activity;
	private String imageName = null;
	private int width;
	private int height;
	
	public ReviewImageLoadThread(PassedEventReviewActivity context, String imageName, int width, int height)
	{
		this.activity = context;
		this.imageName = imageName;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final void run()
	{
		super.run();
		
		if (!new File(StoragePaths.picturesDir + 
				this.imageName).exists())
		{
			HttpUtil.downloadImage(
					this.imageName, StoragePaths.picturesDir);
		}
		
		SoftReference<Bitmap> temp = ImageUtils
				.decodeCenterCropped(StoragePaths.picturesDir + 
						this.imageName, this.width, this.height);
		Message msg = new Message();
		msg.obj = temp;
		activity.handler.sendMessage(msg);
	}
}
