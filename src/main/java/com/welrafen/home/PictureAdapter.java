/*
 * Supplies one full-screen ZoomImageView for each picture URL in activity.pictures, for display in
 * a Gallery. Bitmaps come from activity.loadedImages, a map from URL to SoftReference. When the
 * entry is missing, cleared or recycled, the adapter shows the progress bar and starts an
 * ImageLoadThread to fetch the picture. In that case it returns the view empty, with an image size
 * of zero.
 */
package com.welrafen.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.welrafen.definedview.ZoomImageView;

import java.lang.ref.SoftReference;

final class PictureAdapter extends BaseAdapter
{

	private ViewPictureActivity activity = null;

	PictureAdapter(ViewPictureActivity viewPictureActivity)
	{
		super();
		this.activity = viewPictureActivity;
	}

	PictureAdapter(ViewPictureActivity viewPictureActivity, byte marker)
	{
		this(viewPictureActivity);
	}

	@Override
	public final int getCount()
	{
		return activity.pictures.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return activity.pictures.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final android.view.View getView(int position,
			android.view.View convertView, android.view.ViewGroup parent)
	{
		int width = 0;
		int height = 0;
		SoftReference bitmapRef = (SoftReference) activity.loadedImages
				.get(activity.pictures.get(position));
		if ((bitmapRef == null)
				|| (bitmapRef.get() == null)
				|| (((android.graphics.Bitmap) bitmapRef.get())
						.isRecycled()))
		{
			// Not cached yet: show progress and load it in the background
			activity.progressBar.setVisibility(View.VISIBLE);
			// A new thread starts on every bind of an uncached position. activity.pagerAdapter
			// keeps only the latest one.
			activity.pagerAdapter = new ImageLoadThread(this.activity,
					(String) activity.pictures.get(position));
			activity.pagerAdapter.start();
		} else
		{
			width = ((android.graphics.Bitmap) bitmapRef.get())
					.getWidth();
			height = ((android.graphics.Bitmap) bitmapRef.get())
					.getHeight();
			activity.progressBar.setVisibility(View.GONE);
		}
		// A new view is built on every call, because convertView is not used. Width and height
		// stay 0 until the bitmap is cached.
		ZoomImageView vImageView = new ZoomImageView(activity, width, height);
		vImageView.setViewWidth(activity.screenWidth);
		vImageView.setViewHeight(activity.screenHeight);
		// The image fills the gallery cell.
		vImageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The tag is the picture URL, the same value ImageLoadThread sends back under pic_url.
		vImageView.setTag(activity.pictures.get(position));
		if ((bitmapRef == null)
				|| (bitmapRef.get() == null)
				|| (((android.graphics.Bitmap) bitmapRef.get())
						.isRecycled()))
		{
			vImageView.setImageBitmap(null);
			return vImageView;
		} else
		{
			vImageView
					.setImageBitmap((android.graphics.Bitmap) bitmapRef
							.get());
			return vImageView;
		}
	}
}
