/*
 * Grid adapter for the pictures of one supply entry; each item is a file name under
 * StoragePaths.picturesDir. A cell first looks in the bitmap cache of OtherSupplyInfoActivity,
 * keyed by that file name. On a miss it decodes the file at a fixed cell size, stores the result
 * in the cache, and shows either the bitmap or a loading placeholder. The cache holds soft
 * references, so a cleared or recycled bitmap counts as a miss and is decoded again.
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

final class ImageGridAdapter2 extends BaseAdapter {
	private LayoutInflater inflater = null;
	private OtherSupplyInfoActivity activity = null;
	private ArrayList items = null;
	private int imageWidth;
	private int imageHeight;

	public ImageGridAdapter2(OtherSupplyInfoActivity activity, ArrayList arrayList) {
		super();

		this.activity = activity;
		this.items = arrayList;
		this.inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		// The cell edge is 92dp converted to pixels and truncated, then cut to three quarters by
		// integer math: at density 2.0 that is 184 * 3 / 4 = 138 pixels, and at 1.5 it is 138 * 3
		// / 4 = 103.
		this.imageWidth = (int) (activity.density * 92.0F) * 3 / 4;
		this.imageHeight = (int) (activity.density * 92.0F) * 3 / 4;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder2 imageViewHolder2	= null;

		if (convertView == null) {
			imageViewHolder2 = new ImageViewHolder2(this, (byte) 0);
			convertView = this.inflater.inflate(R.layout.common_supply_item_gridview_image, null);
			imageViewHolder2.imageView = (ImageView) convertView.findViewById(R.id.CommonSupplyItemGridviewImage_imageView);

			convertView.setTag(imageViewHolder2);

		} else {
			imageViewHolder2 = (ImageViewHolder2) convertView.getTag();
		}

		if (this.activity.cache.get(this.items.get(position)) != null && ((SoftReference) this.activity.cache.get(this.items.get(position))).get() != null && !((Bitmap) ((SoftReference) this.activity.cache.get(this.items.get(position))).get()).isRecycled()) {
			imageViewHolder2.imageView.setImageBitmap((Bitmap) ((SoftReference) this.activity.cache.get(this.items.get(position))).get());

		} else {
			SoftReference bitmapRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + (String) this.items.get(position), this.imageWidth, this.imageHeight);

			// The reference is cached before it is checked, so a decode that gave no bitmap is
			// stored too, and the lookup above still treats it as a miss on the next bind.
			this.activity.cache.put((String) this.items.get(position), bitmapRef);

			if (bitmapRef != null && bitmapRef.get() != null && !((Bitmap) bitmapRef.get()).isRecycled()) {
				imageViewHolder2.imageView.setImageBitmap((Bitmap) bitmapRef.get());

			} else {
				imageViewHolder2.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.photo_common_loading));
			}
		}

		return convertView;
	}
}
