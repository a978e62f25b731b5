/*
 * Background thread that turns each row of a string table into a decoded bitmap for
 * ActivityRegFormActivity: column 0 is a file name and column 1 marks where it lives. Rows marked
 * "local" decode from the form directory. Every other row is downloaded into the server directory
 * when absent and then decoded there. Unless silent is set, each result goes to the host's handler
 * as a message whose obj is the soft reference and whose data carries the row index.
 */
package com.welrafen.activity;

import android.os.Bundle;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.data.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

final class ImageLoadTask extends Thread {
	
	private ActivityRegFormActivity host = null;
	private String[][] entries = null;
	private int width = 0;
	private int height = 0;
	/**
	 * When true, decoding and downloads still run but no message is sent.
	 */
	private boolean silent = false;
	
	public ImageLoadTask(ActivityRegFormActivity host, String[][] entries, int width, int height) {
		
		super();
		this.host = host;
		this.entries = entries;
		this.width = width;
		this.height = height;
	}
	
	public final void setSilent(boolean silent) {
		this.silent = silent;
	}
	
	@Override
	public final void run() {
		
		super.run();
		for(int i = 0; i < entries.length; i++){
			// Null, empty and "null" names are skipped, so the indexes in messages can have gaps;
			// they are row positions, not counts.
			if(entries[i][0] == null || entries[i][0].equals("") || entries[i][0].equals("null")) {
				continue;
			}
			
			if(entries[i][1] != null && entries[i][1].equals("local")) {
				// Local paths put a "/" between formDir and the name, while the server paths below
				// append the name directly.
				SoftReference bitmap = ImageUtils.decodeSoftRef(StoragePaths.formDir + "/" + entries[i][0], width, height);
				if(!silent){
					Bundle data = new Bundle();
					data.putInt("index", i);
					Message msg = new Message();
					msg.obj = bitmap;
					msg.setData(data);
					host.handler.sendMessage(msg);
				}
				continue;
			}
			
			File f = new File(StoragePaths.serverDir + entries[i][0]);
			if(!f.exists()){
				ImageUtils.downloadFile("http://www.server.example", entries[i][0], StoragePaths.serverDir);
			}
			SoftReference bitmap = ImageUtils.decodeSoftRef(StoragePaths.serverDir + entries[i][0], width, height);
			if(!silent){
				Bundle data = new Bundle();
				data.putInt("index", i);
				Message msg = new Message();
				msg.obj = bitmap;
				msg.setData(data);
				host.handler.sendMessage(msg);
			}
		}
	}

}
