/*
 * Applies avatar images produced off the UI thread to the fans detail screen: what 0 carries a
 * soft reference to the round avatar bitmap, and what 1 carries the blurred backdrop drawable.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class AvatarImageHandler extends Handler {

	private FansDetailActivity activity;
	
	AvatarImageHandler(FansDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		msg.getData();
		if (msg.what == 0) {
			activity.avatarBitmapRef = (SoftReference<Bitmap>)msg.obj;
			// The soft reference may have been cleared or the bitmap recycled by now, so all three
			// checks come before the bitmap is used.
			if (activity.avatarBitmapRef != null && activity.avatarBitmapRef.get() != null && !activity.avatarBitmapRef.get().isRecycled()) {
				activity.avatarImage.setImageBitmap(activity.avatarBitmapRef.get());
			}
		}else if (msg.what == 1) {
			Drawable drawable = (Drawable)msg.obj;
			if (drawable != null) {
				activity.avatarDrawableView.setImageDrawable(drawable);
			}
		}
	}
}
