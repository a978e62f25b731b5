/*
 * Handles the delete, replace or cancel dialog for one grid picture, reading the activity and
 * position from the PictureItemClickListener2 that opened it.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PictureOptionDialogListener implements DialogInterface.OnClickListener{

	final PictureItemClickListener2 owner;
	
	PictureOptionDialogListener(PictureItemClickListener2 listener) {
		super();
		this.owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which==0)
		{
			// Delete removes the entry at the position captured when the row was bound, and the
			// adapter then redraws the shorter list.
			this.owner.activity.imagePaths.remove(this.owner.position);
			this.owner.activity.imageAdapter.notifyDataSetChanged();
		}
		else if(which==1)
		{
			new AlertDialog.Builder(this.owner.activity).setTitle("选择图片").setItems(new String[]{"拍照","手机相册","取消"},new ReplacePictureDialogListener(this)).show();
		}
		
		dialog.dismiss();
	}
}
