/*
 * Shows one thumbnail for each picture name in the given list. Each thumbnail is decoded from the
 * pictures directory and cached in the activity's cacheMap as a soft reference keyed by the name.
 * A missing, collected or recycled entry is decoded again, and a failed decode shows loading_img.
 */
package com.welrafen.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class ImageGridAdapter extends BaseAdapter {		
	private GroupDemandInfoActivity activity = null;
	
	private ArrayList items = null;
	private LayoutInflater inflater = null;
	
	private int imageWidth = 0;
	private int imageHeight = 0;

	/**
	 * The list is kept as passed and getCount reads it each time. The thumbnail side is three
	 * quarters of 92 dp in whole pixels: density 1.5 gives 138 * 3 / 4 = 103 px.
	 */
	public ImageGridAdapter(GroupDemandInfoActivity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageWidth = ((int) (92f * this.activity.density)) * 3 / 4;
		imageHeight = ((int) (92f * this.activity.density)) * 3 / 4;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = inflater.inflate(R.layout.grid_thumbnail, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.thumbnail_image);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		if (this.activity.cacheMap.get(items.get(position)) == null || ((SoftReference<Bitmap>) this.activity.cacheMap.get(items.get(position))).get() == null || ((SoftReference<Bitmap>) this.activity.cacheMap.get(items.get(position))).get().isRecycled()) {
			SoftReference<Bitmap> refer = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + items.get(position), imageWidth, imageHeight);
			// Stored even when null, so a failed decode is retried on the next bind.
			this.activity.cacheMap.put((String) items.get(position), refer);
			if (refer == null || refer.get() == null || refer.get().isRecycled()) {
				holder.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.loading_img));
			} else {
				holder.imageView.setImageBitmap(refer.get());
			}
		} else {
			// The bitmap passed the checks above, so it is set without decoding.
			holder.imageView.setImageBitmap(((SoftReference<Bitmap>) this.activity.cacheMap.get(items.get(position))).get());
		}
		return convertView;
	}
	
}
