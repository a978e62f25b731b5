/*
 * Collects image URLs without duplicates and starts a DownloadThread to download them. The
 * package-private running, stopped, pendingUrls and context fields are read and written directly
 * by that thread.
 */
package com.welrafen.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片下载队列
 */
public final class DownloadQueue {
	private DownloadThread downloadThread = null;	
	boolean running = false;
	/**开启和停止图片下载队列的标志**/
	boolean stopped = true;
	ArrayList pendingUrls = null;
	Context context = null;
	
	public DownloadQueue(Context context){
		pendingUrls = new ArrayList();
		this.context = context;
	}
	
	/**
	 * 批量下载图片地址列表
	 */
	public final void addPictureUrls(List urls){
		try{
			for(int i = 0; i < urls.size(); i++){
				if(!pendingUrls.contains(urls.get(i))){
					pendingUrls.add((String) urls.get(i));
				}
			}
			// A new thread starts only when none is running, so URLs added during a download join
			// the existing loop.
			if(!running){
				downloadThread = new DownloadThread(this);
				downloadThread.start();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public final void setStopped(boolean stopped){
		this.stopped = stopped;
	}
}
