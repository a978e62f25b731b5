/*
 * Takes a SoftReference to a bitmap from a handled message, stores it in the activity's
 * cachedAvatar, and shows it in avatarImage only while the bitmap is still reachable and not
 * recycled.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class AvatarHandler extends Handler {
	private ContactsActivity activity = null;
	
	AvatarHandler(ContactsActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		activity.cachedAvatar = (SoftReference)msg.obj;
		if(activity.cachedAvatar != null && activity.cachedAvatar.get() != null && !((Bitmap)activity.cachedAvatar.get()).isRecycled()) {
			activity.avatarImage.setImageBitmap((Bitmap)activity.cachedAvatar.get());
		}
	}

}
