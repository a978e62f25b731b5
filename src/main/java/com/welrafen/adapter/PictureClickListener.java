/*
 * Opens the picture viewer for a tapped grid cell, sending the whole pictureUrls list and the
 * cell's position so the viewer knows which picture was tapped.
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

import java.util.ArrayList;

final class PictureClickListener implements View.OnClickListener {
	
	private PictureGridAdapter adapter;
	private ArrayList pictureUrls = null;
	private int position = -1;

	public PictureClickListener(PictureGridAdapter adapter, ArrayList pictureUrls, int position) {
		super();
		this.adapter = adapter;
		this.pictureUrls = null;
		this.position = -1;
		this.pictureUrls = pictureUrls;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The position is put as a String, e.g. 2 becomes "2", so the receiver must read a string
		// extra, not an int.
		intent.putExtra("position", new StringBuilder().append(position).toString());
		intent.putStringArrayListExtra("pictures", pictureUrls);
		intent.setClass(adapter.context, ViewPictureActivity.class);
		adapter.context.startActivity(intent);
	}

}
