/*
 * Applies images loaded elsewhere to OtherBusinessCardActivity, chosen by msg.what: 0 sets the
 * avatar, 1 the blurred avatar background, and 2 caches a list avatar and redraws the experience
 * list.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadHandler extends Handler {

	private OtherBusinessCardActivity activity = null;
	
	ImageLoadHandler(OtherBusinessCardActivity activity) {
		
		this.activity = activity;
		
	}
	
    @Override
    public final void handleMessage(Message msg) {
    	
    	Bundle data = msg.getData();
    	if (msg.what == 0) {		// 头像
    		activity.cachedBitmapRef = (SoftReference<Bitmap>) msg.obj;
	        // The soft reference may be cleared, or the bitmap recycled, before the message
	        // arrives, so the avatar is set only while a live bitmap remains.
	        if (activity.cachedBitmapRef != null &&
	        		activity.cachedBitmapRef.get() != null &&
	        		!activity.cachedBitmapRef.get().isRecycled() ) {
	        	activity.avatarView.setImageBitmap(activity.cachedBitmapRef.get());
	        }
    	} else if (msg.what == 1) {	// 头像背景
    		final Drawable blurDrawable = (Drawable) msg.obj;
            if (blurDrawable != null) {
            	activity.avatarBackground.setBackgroundDrawable(blurDrawable);
            }
    	} else if (msg.what == 2) {	// 列表中的头像
    		// The cache key is the "avatar_url" string from the message bundle, and the experience
    		// list is redrawn after each entry.
    		activity.imageCache.put(data.getString("avatar_url"), (SoftReference<Bitmap>) msg.obj);
        	activity.experienceAdapter.notifyDataSetChanged();
    	}
        
    }
    
}
