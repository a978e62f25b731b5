/*
 * Decodes thumbnails off the UI thread for each path in the list it was given, storing each
 * soft-referenced result in the activity's thumbnailCache, then broadcasts the "init_arraylist"
 * action once the batch finishes.
 */
package com.welrafen.picture;

import android.content.Intent;

import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class ThumbnailThread extends Thread{

	private LocalGalleryActivity activity = null;
	private ArrayList paths = null;

	
	
	public ThumbnailThread(LocalGalleryActivity lga , ArrayList paths){
		super();
		this.activity = lga;
		this.paths = paths;
		
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final void run() {
		super.run();
		
		for(int i=0;i<this.paths.size();i++){
			// Each thumbnail is decoded at half the cell's width and height.
			SoftReference sf = ImageUtils.decodeCenterCroppedPadded((String)this.paths.get(i), this.activity.columnWidth/2, this.activity.itemHeight/2);
			this.activity.thumbnailCache.put((String)this.paths.get(i), sf);
		}
		Intent it = new Intent();
		it.setAction("init_arraylist");
		this.activity.sendBroadcast(it);
		
		
	}


	@Override
	public final synchronized void start() {
		super.start();
	}
	
	

}
