/*
 * Shows image thumbnails for the supply info screen, built from a list of file names resolved
 * under the pictures directory. Each file is decoded to one fixed square size. The result is kept
 * as a soft reference in the activity's shared cache, keyed by file name, and is reused until it
 * is cleared or recycled. A holder stored in each row's tag keeps its ImageView for when the row
 * is recycled.
 */
package com.welrafen.me;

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

final class SupplyInfoImageAdapter extends BaseAdapter {

	private MySupplyInfoActivity activity = null;

	private ArrayList items = null;
	private LayoutInflater inflater = null;

	private int imageWidth;
	private int imageHeight;

	public SupplyInfoImageAdapter(
			MySupplyInfoActivity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The side is 92 dp times density, truncated, then taken at three quarters. For example,
		// density 3.0 gives 276 * 3 / 4 = 207 pixels for both width and height.
		imageWidth = ((int) (92 * activity.density)) * 3 / 4;
		imageHeight = ((int) (92 * activity.density)) * 3 / 4;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(
			int position, View convertView, ViewGroup parent) {
		ImageHolder holder;		

		if (convertView == null) {
			holder = new ImageHolder(this);		
			convertView = inflater.inflate(R.layout.my_supply_info_01_image_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}

		// A cache hit needs all three: an entry, a soft reference that has not been cleared, and a
		// bitmap that has not been recycled.
		if (activity.cache.get(items.get(position)) != null && activity.cache.get(items.get(position)).get() != null &&
				!activity.cache.get(items.get(position)).get().isRecycled()) {
			holder.image.setImageBitmap(activity.cache.get(items.get(position)).get());
		} else {
			SoftReference<Bitmap> result = ImageUtils.decodeCenterCroppedPadded(
					StoragePaths.picturesDir + (String) items.get(position), imageWidth, imageHeight);
			// Even a null or empty result replaces the cache entry. The check above then fails
			// next time, so the decode runs again.
			activity.cache.put((String) items.get(position), result);
			if (result != null && result.get() != null &&
					!result.get().isRecycled()) {
				holder.image.setImageBitmap(result.get());
			} else {
				// The placeholder drawable is shown whenever decoding gave no usable bitmap.
				holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.welrafen_03));
			}
		}

		return convertView;
	}

}
