/*
 * Runs off the UI thread to fill the local pictures cache and decode images, handing each result
 * to activity.handler as a Message. It first handles the profile avatar: it derives a cache path
 * from the URL, downloads the file when it is absent, then posts a circular bitmap (what 0) and a
 * blurred background drawable (what 1). It then walks picUrls, decoding each at list size and
 * posting it as what 2.
 */
package com.welrafen.me;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class AvatarLoadThread3 extends Thread {
	
	private OtherBusinessCardActivity activity = null;
	private String url = null;
	private int picWidth;
	private int picHeight;
	private int listWidth;
	private int listHeight;
	private int drawableWidth;
	private int drawableHeight;
	/**
	 * Relative paths under StoragePaths.picturesDir; must be non-null, because run calls size() on
	 * it even when url is empty.
	 */
	private ArrayList picUrls = null;
	
	public AvatarLoadThread3(OtherBusinessCardActivity activity, String url, int picWidth, int picHeight,int drawableWidth, int drawableHeight, ArrayList picUrls, int listWidth, int listHeight) {
		this.activity = activity;
		this.url = url;
		this.picWidth = picWidth;
		this.picHeight = picHeight;
		this.drawableWidth = drawableWidth;
		this.drawableHeight = drawableHeight;
		this.picUrls = picUrls;
		this.listWidth = listWidth;
		this.listHeight = listHeight;
	}
	
	@Override
	public void run(){
		super.run();
		
		if(url != null && !url.equals("") && !url.equals("null")) {
			String urlPrefix = "";
			String absUrl = "";
			String filePath = "";
			if(url.contains("http://www.welrafen.com")) {
				urlPrefix = "http://www.welrafen.com";
				absUrl = url.substring(url.indexOf("http://www.welrafen.com") + 22);
				filePath = absUrl;
			} else if(url.contains("://")) {
				urlPrefix = url.substring(0, url.indexOf("://") + 2);
				absUrl = url.substring(url.indexOf("://") + 2);
				
				filePath = "/" + url.substring(url.indexOf("://") + 3);
			} else {
				urlPrefix = "http://www.welrafen.com";
				absUrl = url;
				filePath = url;
			}
			
			// Paths with a ".." segment are never downloaded or read, so cached files stay under
			// StoragePaths.picturesDir.
			if(isInsideCacheDir(filePath)) {
				File f = new File(StoragePaths.picturesDir + filePath);
				
				// The circle avatar is posted only after a fresh download; an already cached file
				// yields just the blurred background below.
				if(!f.exists()) {
					ImageUtils.downloadFile(urlPrefix, absUrl, StoragePaths.picturesDir);
					
					SoftReference result = WelraFenApi.decode_avatar_to_circle(StoragePaths.picturesDir + filePath, picWidth, picHeight);
					
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					activity.handler.sendMessage(msg);
					
				}
				
				// The blurred background is posted whether or not the file was just downloaded.
				Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + filePath, drawableWidth, drawableHeight);
				Message msg1 = new Message();
				msg1.what = 1;
				msg1.obj = drawable;
				activity.handler.sendMessage(msg1);
			}
		}
		
		
		for(int i=0; i<picUrls.size(); i++) {
			
			if(!isInsideCacheDir((String)picUrls.get(i))) {
				continue;
			}
			
			File f = new File(StoragePaths.picturesDir + (String)picUrls.get(i));
			if(!f.exists()) {
				WelraFenApi.download_pic((String)picUrls.get(i), StoragePaths.picturesDir);
			}
			
			SoftReference result = WelraFenApi.decode_avatar_to_circle(StoragePaths.picturesDir + (String)picUrls.get(i), listWidth, listHeight);
			
			Bundle data = new Bundle();
			data.putBoolean("pic", false);
			data.putString("avatar_url", (String)picUrls.get(i));
			
			Message msg = new Message();
			msg.setData(data);
			msg.what = 2;
			msg.obj = result;
			activity.handler.sendMessage(msg);
			
		}
		
	}
	
	/**
	 * Returns false when any segment, split on / or \, is exactly "..", e.g. a/../b; a..b passes,
	 * and so does null.
	 */
	private static boolean isInsideCacheDir(String relPath) {
		if(relPath == null) {
			return true;
		}
		for(String segment : relPath.split("[/\\\\]")) {
			if(segment.equals("..")) {
				return false;
			}
		}
		return true;
	}
}
