/*
 * Runs off the UI thread and compresses each picture in turn through WelraFenApi. After each file
 * it broadcasts load_image_finish with that file's name, so LoadImageReceiver can decode the file
 * and show it without this thread touching any views.
 */
package com.welrafen.home;

import android.content.Intent;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.util.ArrayList;

final class CompressPicturesThread extends Thread {
	
	private PublishPersonalDynamicActivity activity = null;
	/**
	 * Parallel to fileNames: entry i of each list describes the same picture, so fileNames must
	 * hold at least as many entries as this list.
	 */
	private ArrayList targetPaths = null;
	private ArrayList fileNames = null;
	
	
	public CompressPicturesThread(PublishPersonalDynamicActivity activity, ArrayList targetPaths, ArrayList fileNames) {
		super();
		this.activity = activity;
		this.targetPaths = targetPaths;
		this.fileNames = fileNames;
	}


	@Override
	public final void run() {
		super.run();
		
		String targetPath = null;
		String fileName = null;
		
		for (int i = 0; i < targetPaths.size(); i++)
		{
			targetPath = (String)targetPaths.get(i);
			fileName = (String)fileNames.get(i);
			
			WelraFenApi.compressPicture_Pick_uri_string(StoragePaths.personalDynamicDir + "/" + fileName, targetPath);
			
			Intent intent = new Intent();
			intent.setAction("load_image_finish");
			intent.putExtra("target_name", fileName);
			activity.sendBroadcast(intent);
		}
	}
	
}
