/*
 * Runs on the thread whose looper the handler was created on and shows the images sent by the
 * avatar loading thread on the request screen: what 0 carries a soft reference to the circular
 * avatar bitmap and what 1 carries the blurred drawable for the large view.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class AvatarHandler3 extends Handler {
	private MyRequestActivity activity;
	
	AvatarHandler3(MyRequestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		message.getData();

		if (message.what == 0) {
			// The reference is stored on the activity even when it is null or cleared, but the
			// bitmap is shown only while it is reachable and not recycled.
			activity.avatarRef = (SoftReference) message.obj;
			if (activity.avatarRef != null
					&& activity.avatarRef.get() != null && !((Bitmap) activity.avatarRef.get()).isRecycled()) {
				activity.avatarView
						.setImageBitmap((Bitmap) activity.avatarRef.get());
			}
		} else if (message.what == 1) {
			Drawable drawable = (Drawable) message.obj;
			if (drawable != null) {
				activity.bigAvatarView.setImageDrawable(drawable);
			}
		}
	}
}
