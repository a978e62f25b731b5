/*
 * Opens ViewPictureActivity when the view is clicked, passing a picture list and a starting index.
 * Both values are fixed at construction and sent unchanged on every click.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

import java.util.ArrayList;

final class PictureClickListener2 implements android.view.View.OnClickListener {
	
	public PictureClickListener2(MyDynamicActivity activity, ArrayList pictures, int position) {
		this.activity = activity;
		this.pictures = null;
		this.pictures = pictures;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();

		// The index goes as a String extra, so 2 is sent as "2".
		intent.putExtra("position", position + "");
		intent.putStringArrayListExtra("pictures", pictures);
		intent.setClass(activity, ViewPictureActivity.class);
		activity.startActivity(intent);
	}

	private MyDynamicActivity activity;

	private ArrayList pictures;
	private int position;

}
