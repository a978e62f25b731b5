/*
 * Supplies square thumbnails of local image files for the search screen. Each file is decoded from
 * StoragePaths.picturesDir plus its relative path. The decoded bitmap is kept as a soft reference
 * in the activity's labelCache, keyed by that path, so later binds reuse it. Each cell's photo
 * view gets a PictureClickListener carrying the full pictureUrls list and the cell's position.
 */
package com.welrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class SearchImageAdapter extends BaseAdapter {

	private SearchActivity activity;
	private ArrayList imagePaths = null;
	private ArrayList pictureUrls = null;
	private LayoutInflater inflater = null;
	private int imageWidth;
	private int imageHeight;
	
	public SearchImageAdapter(SearchActivity activity, ArrayList imagePaths, ArrayList pictureUrls ) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		this.pictureUrls = pictureUrls;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cell is three quarters of 92dp. For example, at density 2.0 the cast gives 184, and
		// 184 * 3 / 4 gives 138 px. The multiply happens before the integer divide.
		imageWidth = (int) (92 * activity.density) * 3 / 4;
		imageHeight = (int) (92 * activity.density) * 3 / 4;
	}
	
	
	public final int getCount() {
		return imagePaths.size();
	}


	public final Object getItem(int position) {
		return imagePaths.get(position);
	}


	public final long getItemId(int position) {
		return position;
	}


	public final View getView(final int position, View convertView, ViewGroup parent) {
		ImageViewHolder2 holder= null; 
		if (convertView== null) { 
			holder= new ImageViewHolder2(); 
			convertView= inflater.inflate(R.layout.layout_picture_thumb, null); 
			holder.image= (ImageView) convertView.findViewById(R.id.imageView); 
			holder.clickableImage = (ImageView) convertView.findViewById(R.id.photo); 
			convertView.setTag(holder); 
		} else { 
			holder= (ImageViewHolder2) convertView.getTag(); 
		} 
		// The cached bitmap is used only if the reference exists, has not been collected, and is
		// not recycled. Otherwise the file is decoded again and the cache entry is overwritten,
		// even when decoding fails.
		if(activity.labelCache.get(imagePaths.get(position)) != null && activity.labelCache.get(imagePaths.get(position)).get() != null && !activity.labelCache.get(imagePaths.get(position)).get().isRecycled()) {
			holder.image.setImageBitmap(activity.labelCache.get(imagePaths.get(position)).get());
		} else {
			SoftReference<Bitmap> rBitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + (String) imagePaths.get(position), imageWidth, imageHeight);
			activity.labelCache.put((String) imagePaths.get(position), rBitmap );
			if(rBitmap != null && rBitmap.get() != null && !rBitmap.get().isRecycled()) {
				holder.image.setImageBitmap(rBitmap.get());
			} else {
				// The default icon is shown when the file cannot be decoded.
				holder.image.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.default_icon));
			}
		}
		// A new listener is attached on every bind, so a recycled view always opens its current
		// position.
		holder.clickableImage.setOnClickListener(new PictureClickListener(activity, pictureUrls, position));
		return convertView; 
	}

}
