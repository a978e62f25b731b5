/*
 * Opens the picture viewer at the tapped image, passing the whole picture list and the tapped
 * index; the index goes as a decimal string, so position 2 is sent as "2".
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class PictureClickListener implements View.OnClickListener
{
	private AllActivity activity = null;
	private ArrayList pictures = null;
	private int position;
	
	public PictureClickListener(AllActivity activity, ArrayList pictures, int position)
	{
		this.activity = activity;
		this.pictures = pictures;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("position", position + "");
		intent.putStringArrayListExtra("pictures", pictures);
		intent.setClass(activity, ViewPictureActivity.class);
		activity.startActivity(intent);
	}
}
