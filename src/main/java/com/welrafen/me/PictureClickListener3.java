/*
 * Opens ViewPictureActivity when a picture is tapped, passing the whole picture list together with
 * the tapped index.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

import java.util.ArrayList;

final class PictureClickListener3 implements View.OnClickListener {
	private OtherDynamicActivity activity = null;
	private ArrayList<String> pictures = null;
	private int position;

	public PictureClickListener3(OtherDynamicActivity activity, ArrayList<String> pictures,
			int position) {
		super();
		this.activity = activity;
		this.pictures = pictures;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The index travels as a String, so position 2 becomes "2" rather than an int extra.
		intent.putExtra("position", position + "");
		intent.putStringArrayListExtra("pictures", pictures);
		intent.setClass(activity, ViewPictureActivity.class);
		activity.startActivity(intent);
	}
}
