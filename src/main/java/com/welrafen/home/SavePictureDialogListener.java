package com.welrafen.home;

import android.content.DialogInterface;

import com.welrafen.util.StoragePaths;
import com.welrafen.activity.WelraFenApi;

final class SavePictureDialogListener implements DialogInterface.OnClickListener{

	private final int position;

	SavePictureDialogListener(PictureLongClickListener listener,int position) {
		super();
		this.owner = listener;
		this.position = position;
	}

	private PictureLongClickListener owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The download URL is picturesDir plus the stored relative path at the captured position.
		String  picturePath = StoragePaths.picturesDir+ (String)this.owner.activity.pictures.get(this.position);
		String targetDir = StoragePaths.imgDir;
		// Only item 0, save, downloads into imgDir; cancel just dismisses.
		if(which==0)
			WelraFenApi.saveFile(picturePath,targetDir,this.owner.activity);
		
		dialog.dismiss();
	}
}
