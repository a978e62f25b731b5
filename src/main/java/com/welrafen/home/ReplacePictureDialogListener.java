/*
 * Handles the source choice when an existing picture is replaced, launching the camera for item 0
 * or the system content picker for item 1. Before launching, it stores the grid position and
 * picture name of the item being replaced in editIndex and currentImageName, instead of the -1 and
 * empty name used when adding. Any other item only closes the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class ReplacePictureDialogListener implements DialogInterface.OnClickListener
{
	ReplacePictureDialogListener(PictureOptionDialogListener listener) {
		super();
		this.owner = listener;
	}

	private PictureOptionDialogListener owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which==0)
		{
			// owner.owner is the PictureItemClickListener2 that captured this position and path
			// when the grid row was bound.
			this.owner.owner.activity.editIndex = this.owner.owner.position;
            this.owner.owner.activity.currentImageName = this.owner.owner.picPath;
            File f = new File(StoragePaths.supplyInfoDir);
            if (!f.exists())
            {
                f.mkdirs();
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.supplyInfoDir + "/image.jpg")));
            // Same output file and request code as adding; only editIndex tells them apart.
            this.owner.owner.activity.startActivityForResult(intent, 1);
            
		}
		else if(which==1)
		{
			// 选择文件
            this.owner.owner.activity.editIndex = this.owner.owner.position;
            this.owner.owner.activity.currentImageName = this.owner.owner.picPath;
            File f = new File(StoragePaths.supplyInfoDir);
            if (!f.exists())
            {
                f.mkdirs();
            }
                
            // 选择图片
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");

            this.owner.owner.activity.startActivityForResult(innerIntent, 2);
		}
		
		// Dismissed after either launch or the cancel item alike.
		dialog.dismiss();
	}
}
