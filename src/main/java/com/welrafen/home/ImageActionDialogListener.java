/*
 * Handles the action dialog for one demand picture: the first item removes the picture, the second
 * opens the source dialog, and the third only closes this dialog.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ImageActionDialogListener implements DialogInterface.OnClickListener {
	
	final ImageActionClickListener holder;
	
	
	ImageActionDialogListener(final ImageActionClickListener holder) {
		super();
		this.holder = holder;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0)
		{
			// holder.index is the position captured when the clicked view was bound.
			holder.activity.imagePaths.remove(holder.index);
			holder.activity.imageAdapter.notifyDataSetChanged();
		}
		else if (which == 1)
		{
			new AlertDialog.Builder(holder.activity)
			.setTitle("选择图片")
			.setItems(new String[] {"拍照", "手机相册", "取消"}, new PickSourceDialogListener(this))
			.show();
		}
		
		dialog.dismiss();
	}

}
