/*
 * Clicking starts UploadAvatarTask with the bare file name of the activity's output path.
 */
package com.welrafen;

import android.view.View;

final class PhotoUploadClickListener implements View.OnClickListener {

	private PhotoPreviewActivity activity;
	
	PhotoUploadClickListener(PhotoPreviewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// This keeps the text after the last slash, so "/x/a.jpg" gives "a.jpg"; with no slash,
		// -1+1 keeps the whole string.
		String fileName = activity.outputPath.substring(activity.outputPath.lastIndexOf("/")+1);		
		activity.uploadTask = new UploadAvatarTask(activity, activity.sessionInfo);
		activity.uploadTask.execute(new String[]{fileName});
	}

}
