/*
 * Takes a soft-referenced bitmap from each message, stores it in the activity's cachedBitmap and
 * shows it in photoView while it is still usable.
 */
package com.welrafen.playplus;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

@SuppressLint("HandlerLeak")
final class BookingAttendHandler extends Handler {
	
	private BookingAttendActivity activity = null;
	
	BookingAttendHandler(BookingAttendActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message){
		super.handleMessage(message);
		activity.cachedBitmap = (SoftReference<Bitmap>)message.obj;
		// Skips display when the reference is null, has been cleared, or holds a recycled bitmap.
		if(activity.cachedBitmap != null && activity.cachedBitmap.get() != null && !activity.cachedBitmap.get().isRecycled())
			activity.photoView.setImageBitmap(activity.cachedBitmap.get());
		
	}

}
