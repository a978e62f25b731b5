/*
 * Binds a list of image file names to grid cells, decoding each file from StoragePaths.picturesDir
 * as a square three quarters of 92 dp wide. Decoded bitmaps are held in the activity's shared
 * imageCache as SoftReferences keyed by file name. A cell is decoded again only when its entry is
 * missing, has been cleared by the collector or holds a recycled bitmap. The path list is held by
 * reference, so the caller's changes to it show after notifyDataSetChanged.
 */
package com.welrafen.home;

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

final class ImageGridAdapter extends BaseAdapter {
	private SupplyInfoActivity activity = null;

	private ArrayList imagePaths = null;

	private LayoutInflater inflater = null;

	private int imageWidth = 0, imageHeight = 0;

	public ImageGridAdapter(SupplyInfoActivity activity,
			ArrayList imagePaths) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Example: density 2.0 gives (int) 184.0 = 184, then 184 * 3 / 4 = 138 px; the cast comes
		// before the integer multiply and divide, so fractions are dropped.
		this.imageWidth = ((int) (92 * activity.density))
				* 3 / 4;
		this.imageHeight = ((int) (92 * activity.density))
				* 3 / 4;
	}

	@Override
	public final int getCount() {
		return imagePaths.size();
	}

	@Override
	public final Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageGridHolder holder = null;
		// A new cell is inflated only when there is no recycled view; a recycled view carries its
		// ImageGridHolder in its tag.
		if (convertView == null) {
			holder = new ImageGridHolder(this);
			convertView = inflater.inflate(R.layout.square_item_image_grid_3_4,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_item);
			convertView.setTag(holder);
		} else {
			holder = (ImageGridHolder) convertView.getTag();
		}
		// 从内存缓存中获取图片
		if ((activity.imageCache.get(imagePaths.get(position)) == null)
				|| (((SoftReference) activity.imageCache
						.get(imagePaths.get(position))).get() == null)
				|| (((Bitmap) ((SoftReference) activity.imageCache
						.get(imagePaths.get(position))).get()).isRecycled())) {
			// 从外存中获取图片
			SoftReference imageReference = ImageUtils
					.decodeCenterCroppedPadded(StoragePaths.picturesDir + (String)imagePaths.get(position),
							imageWidth, imageHeight);
			// The result is cached even when empty. A null or cleared entry still fails the check
			// above, so the next bind calls ImageUtils.decodeCenterCroppedPadded again.
			activity.imageCache.put((String) imagePaths.get(position),
					imageReference);
			// 设置图片
			if ((imageReference == null) || (imageReference.get() == null)
					|| (((Bitmap) imageReference.get()).isRecycled())) {
				// A missing or undecodable file shows default_image.
				holder.imageView.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.default_image));
			} else {
				holder.imageView.setImageBitmap((Bitmap) imageReference.get());
			}
		} else {
			// 设置图片
			holder.imageView.setImageBitmap((Bitmap) ((SoftReference) activity.imageCache
					.get(imagePaths.get(position))).get());
		}
		return convertView;
	}
}
