/*
 * Reacts to any message by decoding the activity's avatar file from the pictures directory, scaled
 * to picWidth by picHeight, and showing it in photoView.
 */
package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

/**
 * 电子票图片处理器。
 * 
 */
final class ETicketPicHandler extends Handler
{
	private ETicketActivity activity = null;
	
/**
 * 构造函数。
 * @param activity 电子票Activity。
 */
	ETicketPicHandler(ETicketActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		this.activity.cachedPic = WelraFenApi.decode_pic(StoragePaths.picturesDir + this.activity.userAvatar,
														this.activity.picWidth,
														this.activity.picHeight);
		// The bitmap is shown only when the holder, its referent and an unrecycled bitmap all
		// exist. The progress bar hides either way.
		if (this.activity.cachedPic != null && this.activity.cachedPic.get() != null && !((Bitmap)this.activity.cachedPic.get()).isRecycled())
			this.activity.photoView.setImageBitmap((Bitmap)this.activity.cachedPic.get());
		
		this.activity.progressBar.setVisibility(View.GONE);
	}
}
