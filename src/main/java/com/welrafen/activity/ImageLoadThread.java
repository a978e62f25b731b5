/*
 * Background thread that decodes a list of images for ActivityRegFormViewActivity and posts each
 * one to the activity's imageHandler. Each paths row holds a file name at [0] and a source marker
 * at [1]: rows marked "local" are read from the form directory, all others from the server
 * directory, downloading the file first if it is missing. Each message carries the SoftReference
 * bitmap in obj and the row index under "index" in its data bundle, so the receiver can match the
 * image to its slot.
 */
package com.welrafen.activity;

import android.os.Bundle;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.data.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

/**
* 图片加载线程
* @description 需要处理的UI任务：获取图片附件列表->缓存列表图片到文件列表->显示网络图片列表
*/
final class ImageLoadThread extends Thread {
	
	private ActivityRegFormViewActivity activity;
	private String paths[][] = null;
	private int width = 0;
	private int height = 0;
	/**
	 * Checked just before each post; once true, decoded images are dropped instead of sent, while
	 * the loop itself still runs to the end.
	 */
	private boolean cancelled = false;
	
    public ImageLoadThread(ActivityRegFormViewActivity activity, String paths[][], int width, int height) {
    	
    	super();
    	this.activity = activity;
    	this.paths = paths;
    	this.width = width;
    	this.height = height;
    }
    
    public final void setCancelled(boolean cancelled) {
    	
    	this.cancelled = cancelled;
    }
    
    @Override
    public final void run() {
    	
    	super.run();
        
        for (int i = 0; i < paths.length; i++) {
        	
        	// Rows whose name is null, empty or the literal "null" are skipped, so no message is
        	// posted for that index.
        	if (paths[i][0] != null && !paths[i][0].equals("") && !paths[i][0].equals("null")) {
            	// A null marker counts as a server file.
            	if (paths[i][1] != null && paths[i][1].equals("local")) {
                    SoftReference cachedBitmap =  ImageUtils.decodeSoftRef(StoragePaths.formDir + "/" + paths[i][0], width, height);
    				
                    if (!cancelled) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", i);
                        
                        Message msg = new Message();
                        msg.obj = cachedBitmap;
                        msg.setData(bundle);
                        
                        activity.imageHandler.sendMessage(msg);
                    }
                } else {
                	File file = new File(StoragePaths.serverDir + paths[i][0]);
                	// The download happens only when the file is absent, so a file already on disk
                	// is reused.
                	if (!file.exists()) {
                		ImageUtils.downloadFile("http://www.ticket-service.example", paths[i][0], StoragePaths.serverDir);
                	}

                    SoftReference cachedBitmap =  ImageUtils.decodeSoftRef(StoragePaths.serverDir + paths[i][0], width, height);

                    if (!cancelled) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", i);
                        
                        Message msg = new Message();
                        msg.obj = cachedBitmap;
                        msg.setData(bundle);

                        //image is decoded and then send to main thread
                        activity.imageHandler.sendMessage(msg);
                    }
                }
        	}
        }
    } 
}
