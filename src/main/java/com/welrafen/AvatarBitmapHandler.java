/*
 * Receives a message carrying a file name, decodes that file from the picture-code directory
 * within the activity's dp72Px by dp36Px bounds, and shows it in the captcha image view.
 */
package com.welrafen;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.welrafen.data.StoragePaths;

import java.lang.ref.SoftReference;

final class AvatarBitmapHandler extends Handler {

	private RegisterStep01Activity activity ;
	
	AvatarBitmapHandler(RegisterStep01Activity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);						
		String fileName = msg.getData().getString("file_name");
		
		Bitmap bitmap = ImageUtils.decodeRotatedBitmap(StoragePaths.pictureCodeDir + "/" + fileName, activity.dp72Px, activity.dp36Px);
		activity.imageReference = new SoftReference<Bitmap>(bitmap);
		
		// The bitmap is shown only when the soft reference still holds a decoded, unrecycled
		// bitmap, so a null decode result leaves the view unchanged.
		if (activity.imageReference != null && activity.imageReference.get() != null && !activity.imageReference.get().isRecycled()) {
			activity.captchaImage.setImageBitmap(activity.imageReference.get());	
		}
	}

}
