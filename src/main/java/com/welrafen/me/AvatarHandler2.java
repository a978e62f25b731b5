/*
 * Takes the decoded avatar posted by the background loader, stores it on the edit-info screen, and
 * draws it there.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class AvatarHandler2 extends Handler {
	private EditInfoActivity activity = null;
	AvatarHandler2(EditInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		this.activity.avatarRef = (SoftReference)msg.obj;
		// The soft reference may be null or already cleared, and a recycled bitmap cannot be
		// drawn, so in those cases the image view keeps its current picture.
		if(activity.avatarRef!=null && activity.avatarRef.get()!=null) {
			if(!activity.avatarRef.get().isRecycled()) {
				activity.avatarImage.setImageBitmap(activity.avatarRef.get());
			}
		}
	}
}
