/*
 * Copies picked photos into demandInfoDir off the UI thread. Each copy is announced with a
 * load_image_finish broadcast, which DemandImageLoadReceiver turns into a preview.
 */
package com.welrafen.home;

import android.content.Intent;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

import java.util.ArrayList;

final class ImageSaveThread2 extends Thread {
	
	private PublishDemandInfoActivity activity = null;
	private ArrayList photoPaths = null;
	private ArrayList targetNames = null;
	
	public ImageSaveThread2(PublishDemandInfoActivity activity, ArrayList photoPaths, ArrayList targetNames) {
		super();
		this.activity = activity;
		this.photoPaths = photoPaths;
		this.targetNames = targetNames;
	}
	
	@Override
	public final void run() {
		super.run();
		
		// photoPaths and targetNames are paired by index, so targetNames needs at least as many
		// entries. Each broadcast goes out as soon as its file is written, so previews appear one
		// at a time.
		for (int i=0; i < this.photoPaths.size(); i++) {
			String photoPath = (String) this.photoPaths.get(i);
			String targetName = (String) this.targetNames.get(i);
			
			ImageUtils.compressRotatedCopy(StoragePaths.demandInfoDir + "/" +
					targetName, photoPath);

			// 将重新复制回的预览图发送出去，加载显示
			Intent intent = new Intent();
			intent.setAction("load_image_finish");
			intent.putExtra("target_name", targetName);
			activity.sendBroadcast(intent);
		}
	}
}
