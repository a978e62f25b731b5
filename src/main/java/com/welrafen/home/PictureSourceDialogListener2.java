/*
 * Acts on the add-picture source dialog: item 0 launches the camera and item 1 the in-app gallery,
 * while any other item only closes the dialog. Both launches first mark the action as an addition
 * by resetting editIndex and currentImageName. Both also create supplyInfoDir if it is missing.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;
import com.welrafen.picture.LocalGalleryActivity;

import java.io.File;

final class PictureSourceDialogListener2 implements DialogInterface.OnClickListener
{
	PictureSourceDialogListener2(AddPictureClickListener2 listener) {
		super();
		this.owner = listener;
	}

	private AddPictureClickListener2 owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which==0)
		{
			// editIndex -1 with an empty name marks adding a new picture;
			// ReplacePictureDialogListener sets a real position and name instead.
			owner.activity.editIndex = -1;
            owner.activity.currentImageName = "";
            File f = new File(StoragePaths.supplyInfoDir);
            if (!f.exists())
            {
                f.mkdirs();
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes to supplyInfoDir/image.jpg; request code 1.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.supplyInfoDir + "/image.jpg")));
            owner.activity.startActivityForResult(intent, 1);
            
		}
		else if(which==1)
		{
			// 选择文件
            owner.activity.editIndex = -1;
            owner.activity.currentImageName = "";
            File f = new File(StoragePaths.supplyInfoDir);
            if (!f.exists())
            {
                f.mkdirs();
            }
                
            // 选择图片
            Intent innerIntent = new Intent();
            // imagePaths holds the pictures plus one trailing add-button entry, so size - 1 is the
            // picture count. With 2 pictures the size is 3, so the gallery may return 6 - 2 = 4
            // more.
            innerIntent.putExtra("request_counts", 6 - (owner.activity.imagePaths.size() - 1));
            innerIntent.setClass(owner.activity, LocalGalleryActivity.class);
            
            owner.activity.startActivityForResult(innerIntent, 2);
		}
		
		dialog.dismiss();
	}
}
