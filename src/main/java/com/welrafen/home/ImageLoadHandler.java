/*
 * Receives a loaded picture on the thread that created this handler. It stores the soft-referenced
 * bitmap in the activity's loadedImages under the message's pic_url, then redraws the picture
 * list.
 */
package com.welrafen.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadHandler extends Handler{

	ImageLoadHandler(ViewPictureActivity activity) {
		super();
		this.activity = activity;
	}

	private ViewPictureActivity activity;
	
    @Override
	public void handleMessage(Message msg)
    {
    	SoftReference<Bitmap> image = (SoftReference<Bitmap>)msg.obj;
		Bundle bundle = msg.getData();
		this.activity.loadedImages.put(bundle.getString("pic_url"), image);  
		this.activity.adapter.notifyDataSetChanged();
    }
}
