/*
 * Receives a finished avatar load and shows it in PerfectInfoActivity, unless that activity is
 * already destroyed.
 */
package com.welrafen;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class AvatarImageHandler extends
		Handler {

	private PerfectInfoActivity activity = null;
	
	/** 用于处理图片加载完成的消息 */
	AvatarImageHandler(PerfectInfoActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {

		if (!activity.destroyed) {
			// message.obj must be a SoftReference to the bitmap. The reference is stored even when
			// empty, but the bitmap is shown only if it is still held and not recycled.
			activity.avatarBitmapRef = (SoftReference) message.obj;

			if (activity.avatarBitmapRef != null && activity.avatarBitmapRef.get() != null
					&& !activity.avatarBitmapRef.get().isRecycled()) {
				activity.avatarImage.setImageBitmap(activity.avatarBitmapRef.get());
			}
		}
	}
}
