/*
 * Shows square thumbnails for a list of picture file names. On each bind it looks up the shared
 * BitmapCache by name and, on a miss, decodes the file from the pictures directory at 36 by 36 dp.
 * It then shows the cached bitmap, or a default avatar when none is available.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.label.BitmapCache;
import com.welrafen.util.StoragePaths;

import java.util.ArrayList;

public final class ThumbnailAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList urls = null;
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	
	public ThumbnailAdapter(Context context, ArrayList urls) {
		this.context = context;
		this.urls = urls;
		
		// Converts 36 dp to pixels; density 3.0 gives 108 by 108.
		float density = context.getResources().getDisplayMetrics().density;
		thumbWidth = Math.round(36 * density);
		thumbHeight = Math.round(36 * density);
	}
	
	@Override
	public final int getCount() {
		return urls.size();
	}

	@Override
	public final Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ThumbnailViewHolder holder = null;
		if (convertView == null) {
			holder = new ThumbnailViewHolder();
			convertView = View.inflate(context, R.layout.item_thumbnail, null);
			holder.image = (ImageView)convertView.findViewById(R.style.view_image);
			convertView.setTag(holder);
		} else {
			holder = (ThumbnailViewHolder)convertView.getTag();
		}
		
		// The name serves both as the cache key and as the file name appended to the pictures
		// directory.
		if (BitmapCache.getBitmap((String)urls.get(position)) == null) {
			BitmapCache.putBitmap((String)urls.get(position), HttpUtil.decodeSampledBitmap(StoragePaths.picturesDir + (String)urls.get(position), thumbWidth, thumbHeight));
		}
		
		// If the lookup is still empty after the decode attempt, the default avatar is shown
		// instead.
		if (BitmapCache.getBitmap((String)urls.get(position)) == null) {
			holder.image.setImageResource(R.drawable.avatar_default_48);
		} else {
			holder.image.setImageBitmap(BitmapCache.getBitmap((String)urls.get(position)));
		}
		
		return convertView;
	}
}
