package com.welrafen.home;

import android.content.Intent;

import com.welrafen.util.StoragePaths;

import java.util.ArrayList;

/**
 * Compresses each source picture into supplyInfoDir under its paired target name. The lists pair by
 * index, so targetNames must be at least as long as sourcePaths.
 */
final class ImageCompressThread extends Thread{

	public ImageCompressThread(PublishSupplyInfoActivity activity,ArrayList pictureList,ArrayList nameList) {
		super();
		this.activity = activity;
		this.sourcePaths = pictureList;
		this.targetNames = nameList;
	}

	private PublishSupplyInfoActivity activity;
	private ArrayList sourcePaths = null;
	private ArrayList targetNames = null;	
	
	@Override
	public void run() {
		super.run();
		for(int i = 0 ; i < this.sourcePaths.size() ; i++)
		{
			String sourcePath = (String)this.sourcePaths.get(i);			
			String targetName = (String) this.targetNames.get(i);
			
			com.welrafen.activity.WelraFenApi.compressPicture_Pick_uri_string(StoragePaths.supplyInfoDir + "/" + targetName, sourcePath);
			
			// One broadcast per picture, so the grid can fill in as each file becomes ready.
			Intent intent=new Intent();
			intent.setAction("load_image_finish");
			intent.putExtra("target_name", targetName);
			this.activity.sendBroadcast(intent); 		
		}
	}
}
