/*
 * Replaces the stored reference on every message, even when msg.obj is null.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * The avatar of the older Me tab (MeActivity): msg.obj is the SoftReference that LoadPageThread
 * decoded; it is kept in avatarRef and shown while the bitmap lives.
 */
final class MeTabAvatarHandler extends Handler {

	private final MeActivity activity;

	MeTabAvatarHandler(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.avatarRef = (SoftReference) msg.obj;
		// Shows the bitmap only if the reference is set, the collector has not cleared it, and it
		// has not been recycled; otherwise the old image stays.
		if (activity.avatarRef != null && activity.avatarRef.get() != null
				&& !((Bitmap) activity.avatarRef.get()).isRecycled()) {
			activity.avatarImage.setImageBitmap((Bitmap) activity.avatarRef.get());
		}
	}
}
