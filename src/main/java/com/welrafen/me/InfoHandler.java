/*
 * Applies images loaded elsewhere to the info screen. Message what 0 carries a soft-referenced
 * avatar bitmap, which is kept on the activity and shown only while it is still alive and not
 * recycled. Message what 1 carries a background drawable, applied only when it is non-null. Other
 * codes are ignored.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class InfoHandler extends Handler {

	private WelraFenXiaoMiInfoActivity activity;

	InfoHandler (WelraFenXiaoMiInfoActivity act) {
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.avatarRef = (SoftReference<Bitmap>) msg.obj;
			if (activity.avatarRef != null && activity.avatarRef.get() != null &&
					!activity.avatarRef.get().isRecycled()) {
				activity.avatarView.setImageBitmap(activity.avatarRef.get());
			}
		} else if (msg.what == 1) {
			final Drawable background = (Drawable) msg.obj;
			if (background != null) {
				activity.backgroundView.setBackgroundDrawable(background);
			}
		}
	}
}
