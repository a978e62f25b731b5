/*
 * Feeds one supply post's picture file names to a photo grid, showing each one as a bitmap decoded
 * from the pictures directory. Bitmaps are shared through activity.contentCache, keyed by file
 * name and held by SoftReference, so the platform can reclaim them under memory pressure. getView
 * decodes again whenever an entry has been cleared or recycled.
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

final class SupplyImageGridAdapter extends BaseAdapter{
	private GroupSupplyInfoActivity activity = null;
	private ArrayList images = null;
	private LayoutInflater inflater = null;
	private int imageWidth = 0, imageHeight = 0;
	
	public SupplyImageGridAdapter (GroupSupplyInfoActivity activity, ArrayList images) {
		super();
		this.activity = activity;
		this.images = images;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cell size is 3/4 of 92 dp in pixels, computed in integer steps: density 2.0 gives 184 *
		// 3 / 4 = 138, and density 1.5 gives 138 * 3 / 4 = 103.
		this.imageWidth = (int)(92 * activity.density) * 3 / 4;
		this.imageHeight = (int)(92 * activity.density) * 3 / 4;
	}
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id stays tied to the same image only while the images
		// list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageGridViewHolder();
			convertView = inflater.inflate(R.layout.supply_info_photo_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.supply_info_image);
			convertView.setTag(holder);
		} else {
			holder = (ImageGridViewHolder) convertView.getTag();
		}
		// A cached bitmap is used only if the reference exists, still holds a bitmap, and that
		// bitmap has not been recycled; failing any check falls through to decoding.
		if (activity.contentCache.get(images.get(position)) != null && ((SoftReference)activity.contentCache.get(images.get(position))).get() != null
				&& !((Bitmap)((SoftReference)activity.contentCache.get(images.get(position))).get()).isRecycled()) {
			holder.image.setImageBitmap((Bitmap)((SoftReference)activity.contentCache.get(images.get(position))).get());
		} else {
			SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + (String) images.get(position), this.imageWidth, this.imageHeight);
			// A failed decode is cached too, but the checks above treat it as a miss, so the next
			// bind tries the file again. The cache is shared with SupplyInfoListAdapter and keyed
			// only by name, so one file name maps to one bitmap size.
			activity.contentCache.put((String) images.get(position), bitmap);
			if (bitmap != null && bitmap.get() != null && !((Bitmap)bitmap.get()).isRecycled()) {
				holder.image.setImageBitmap((Bitmap)bitmap.get());
			} else {
				// Placeholder for files that are missing or cannot be decoded.
				holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.big_empty_photo));
			}
		}
		return convertView;
	}

}
