/*
 * Receives a SoftReference to a bitmap, stores it on EditInfoActivity, and shows the bitmap in
 * avatarImage only if it is still reachable and not recycled.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class PhotoHandler extends Handler {

	private EditInfoActivity activity;
	
	PhotoHandler(EditInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg){
		activity.avatarBitmapRef = (SoftReference)msg.obj;
		if (activity.avatarBitmapRef != null && activity.avatarBitmapRef.get() != null 
				&& !((Bitmap) activity.avatarBitmapRef.get()).isRecycled()){
			activity.avatarImage.setImageBitmap((Bitmap) activity.avatarBitmapRef.get());
		}
	}
}
