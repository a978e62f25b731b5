/*
 * Takes a message whose obj is a SoftReference to a bitmap, stores it in the activity's bitmapRef
 * and shows that bitmap as the cover image.
 */
package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ReviewImageHandler extends Handler{
	private PassedEventReviewActivity activity = null;
	
	ReviewImageHandler(PassedEventReviewActivity a){
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg){
		activity.bitmapRef = (SoftReference) msg.obj;
		
		// A null reference, a cleared one or a recycled bitmap leaves the shown image unchanged,
		// although bitmapRef is still replaced.
		if(activity.bitmapRef != null && activity.bitmapRef.get() != null && !((Bitmap) activity.bitmapRef.get()).isRecycled()){
			activity.coverImage.setImageBitmap((Bitmap) activity.bitmapRef.get());
		}
	}
}
