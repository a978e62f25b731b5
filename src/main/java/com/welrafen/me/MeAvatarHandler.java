/*
 * Receives a decoded avatar on the main thread. The message's obj is stored as the fragment's
 * cached SoftReference, and it is shown in the avatar image only if the bitmap is still present
 * and not recycled.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class MeAvatarHandler extends Handler {
	private MeFragment fragment = null;
	
	MeAvatarHandler(MeFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		fragment.cachedBitmap = (SoftReference) msg.obj;
		if (fragment.cachedBitmap != null && fragment.cachedBitmap.get() != null
				&& !((Bitmap) fragment.cachedBitmap.get()).isRecycled()) {
			fragment.avatarImage.setImageBitmap((Bitmap) fragment.cachedBitmap.get());
		}
	}
}
