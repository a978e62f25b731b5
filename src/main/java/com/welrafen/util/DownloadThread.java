/*
 * Downloads each URL from the head of DownloadQueue.pendingUrls into StoragePaths.picturesDir,
 * unless that file already exists, and broadcasts "image_download_finish" with the URL after each
 * download. start raises the queue's flags before the thread runs, and run lowers them when the
 * list empties or setStopped(true) ends the loop.
 */
package com.welrafen.util;

import android.content.Intent;

import com.welrafen.HttpUtil;

import java.io.File;

final class DownloadThread extends Thread{
	private DownloadQueue queue;
	
	DownloadThread(DownloadQueue queue){
		this.queue = queue;
	}
	
	@Override
	public void run() {
		super.run();
		try{
			while(!queue.stopped && queue.pendingUrls.size() > 0){
				try{
					// Null, empty and "null" entries are skipped but are still removed below.
					if((String)queue.pendingUrls.get(0) != null && !((String)queue.pendingUrls.get(0)).equals("") && ! ((String)queue.pendingUrls.get(0)).equals("null")){
						File file = new File(StoragePaths.picturesDir + (String) queue.pendingUrls.get(0));
						if(!file.exists()){
							HttpUtil.downloadImage((String) queue.pendingUrls.get(0), StoragePaths.picturesDir);
							Intent intent = new Intent();
							intent.putExtra("pic_url", (String) queue.pendingUrls.get(0));
							intent.setAction("image_download_finish");
							queue.context.sendBroadcast(intent);
						}
					}
					// If the download throws, this removal is skipped, so the loop tries the same
					// head URL again.
					queue.pendingUrls.remove(0);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		queue.running = false;
		queue.stopped = true;
	}
	
	@Override
	public synchronized void start() {
		// Setting the flags before super.start means addPictureUrls sees running as true right
		// away and does not start a second thread.
		queue.running = true;
		queue.stopped = false;
		super.start();
	}
}
