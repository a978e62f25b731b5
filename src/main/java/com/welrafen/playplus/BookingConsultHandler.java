/*
 * Handles bitmap messages for the consult activity: the message's soft reference replaces
 * cachedBitmap, even when null, and its bitmap goes to photoView.
 */
package com.welrafen.playplus;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

@SuppressLint("HandlerLeak")
final class BookingConsultHandler extends Handler {
	
	private BookingConsultActivity activity = null;
	
	BookingConsultHandler(BookingConsultActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message){
		super.handleMessage(message);
		activity.cachedBitmap = (SoftReference<Bitmap>)message.obj;
		// Displays only if the reference exists, the garbage collector has not cleared it and the
		// bitmap is not recycled.
		if(this.activity.cachedBitmap != null && this.activity.cachedBitmap.get() != null && !this.activity.cachedBitmap.get().isRecycled())
			this.activity.photoView.setImageBitmap(this.activity.cachedBitmap.get());
	}

}
