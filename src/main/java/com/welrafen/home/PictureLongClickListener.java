/*
 * Offers a save dialog on a long press of a viewed picture, but only when a bitmap for that
 * picture is still alive in loadedImages.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.SoftReference;

final class PictureLongClickListener implements AdapterView.OnItemLongClickListener{

	PictureLongClickListener(ViewPictureActivity activity) {
		super();
		this.activity = activity;
	}

	ViewPictureActivity activity;
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		SoftReference<Bitmap> image = (SoftReference<Bitmap>) this.activity.loadedImages.get(this.activity.pictures.get(position));
		
		if(image!=null&&image.get()!=null)
		{	
			new AlertDialog.Builder(this.activity).setTitle("提示").setItems(new String[]{"保存","取消"},new SavePictureDialogListener(this,position)).show();
		}
		// Returning false leaves the long press unconsumed, whether or not the dialog was shown.
		return false;
	}
}
