/*
 * Opens the picture viewer on a list of pictures, starting at the index of the tapped one.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

import java.util.ArrayList;

final class PictureClickListener implements View.OnClickListener {
	private SearchActivity activity;
	
	private ArrayList pictures = null;
	private int position;

	public PictureClickListener(SearchActivity activity, ArrayList pictures, int position) {
		this.activity = activity;
		
		this.pictures = pictures;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The position goes as a string, for example 2 becomes "2", so the viewer must read a
		// string extra. pictures must hold only strings for the string-list extra.
		intent.putExtra("position", this.position + "");
		intent.putStringArrayListExtra("pictures", this.pictures);
		intent.setClass(this.activity, ViewPictureActivity.class);
		this.activity.startActivity(intent);
	}
}
