/*
 * Adapts a list of photo file names to grid cells, showing a square thumbnail per cell and wiring
 * a preview click on each cell's action image. Thumbnails come from the activity's shared cache,
 * which maps a file name to a soft reference to a bitmap; on a miss the file under
 * StoragePaths.picturesDir is decoded at thumbnail size and put back into that cache. Row views
 * are recycled through an ImageViewHolder stored as the view's tag. The second list is passed
 * untouched to each click listener.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class CollectImageAdapter extends BaseAdapter {
	private MyCollectActivity activity;
	private ArrayList photoPaths = null;
	private ArrayList infoList = null;
	private LayoutInflater inflater = null;
	private int thumbWidth, thumbHeight;

	public CollectImageAdapter(MyCollectActivity activity,
			ArrayList photoPaths, ArrayList infoList) {
		this.photoPaths = photoPaths;
		this.infoList = infoList;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// thumbnails are three quarters of a 92dp cell
		this.thumbWidth = (int) (92 * activity.density) * 3 / 4;
		this.thumbHeight = (int) (92 * activity.density) * 3 / 4;
	}

	@Override
	public final int getCount() {
		return photoPaths.size();
	}

	@Override
	public final Object getItem(int position) {
		return photoPaths.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so ids are not stable if the path list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		// A fresh cell is inflated and its holder attached as the tag, and a recycled cell reuses
		// its tag, so findViewById runs once per view.
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = this.inflater.inflate(R.layout.welrafen_favourites_browser_cell, null);
			holder.thumbnailView = ((ImageView) convertView.findViewById(R.id.cell_picture));
			holder.actionView = ((ImageView) convertView.findViewById(R.id.cell_play));
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
	    // A cached bitmap is used only if the soft reference is present, not yet cleared by the
	    // collector, and its bitmap not recycled.
	    if (this.activity.cache.get(this.photoPaths.get(position)) != null
				&& this.activity.cache.get(this.photoPaths.get(position)).get() != null
				&& !this.activity.cache.get(this.photoPaths.get(position)).get().isRecycled()) {
	    	holder.thumbnailView.setImageBitmap(this.activity.cache.get(this.photoPaths
					.get(position)).get());
	    } else {
	    	// On a cache miss the file is decoded at thumbnail size, and the result is stored
	    	// under the same path key even before it is checked.
	    	SoftReference<Bitmap> cache = ImageUtils.decodeCenterCroppedPadded(
					StoragePaths.picturesDir + this.photoPaths.get(position),
					this.thumbWidth, this.thumbHeight);
	    	this.activity.cache.put((String) this.photoPaths.get(position),
					cache);
	    	if (cache != null && cache.get() != null && !cache.get().isRecycled())
	    		holder.thumbnailView.setImageBitmap(cache.get());
    		else
    			holder.thumbnailView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.welrafen_picture_default));
	    }
		// A new listener is set on every bind so a recycled cell's play button refers to its
		// current position, not the one it was first built for.
		holder.actionView.setOnClickListener(new PicturePreviewClickListener(activity,
				this.infoList, position));
		return convertView;
	}

}
