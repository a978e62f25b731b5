/*
 * Supplies list rows of square thumbnails for image file names in the pictures directory, for the
 * supply info screen. Each row view is reused through a tagged holder. Bitmaps are shared through
 * the activity's itemMap of SoftReferences and decoded on the UI thread only when the map has no
 * live, unrecycled bitmap for that name.
 */
package com.welrafen.home;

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
	
	private int thumbWidth;
	private int thumbHeight;
	private DemandInfoSupplyInfoActivity activity = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null; // 填充器			
	
	
	// 构造方法
	public SupplyInfoImageAdapter(DemandInfoSupplyInfoActivity a, ArrayList i) {
		activity = a;
		items = i;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 92 dp is converted to pixels, truncated, then reduced to three quarters with integer
		// division: at density 2.0, 92*2.0 = 184, and 184*3/4 = 138 pixels.
		thumbWidth = (int) (92 * activity.density)*3/4;
		thumbHeight = (int) (92 * activity.density)*3/4;	
	}
	

	// ---------------------------------------------------------------------------------------------------
	// BaseAdapter
	// ---------------------------------------------------------------------------------------------------	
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
		SupplyInfoImageHolder holder = null;
		
		// 若该view是第一次被加载, 则先载入它
		if (convertView == null) {
			holder = new SupplyInfoImageHolder();
			convertView = inflater.inflate(R.layout.supply_info_image_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		}
		// 否则直接用该view
		else {
			holder = (SupplyInfoImageHolder) convertView.getTag();
		}
		
		
		// image
		if (activity.itemMap.get(items.get(position)) == null || activity.itemMap.get(items.get(position)).get() == null || (activity.itemMap.get(items.get(position)).get().isRecycled())) {
			SoftReference<Bitmap> bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + (String) items.get(position), thumbWidth, thumbHeight);
			// The result is stored even when decoding failed, so a later call for the same name
			// tries the decode again.
			activity.itemMap.put((String) items.get(position), bitmap);
			if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
				holder.image.setImageBitmap(bitmap.get());
			} else {
				// The placeholder drawable shows when no usable bitmap came back from decoding.
				holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.load_image)); 		
			}

		} else {
			// The cached bitmap passed all three checks above, so it can be shown directly.
			holder.image.setImageBitmap(activity.itemMap.get(items.get(position)).get());
		}

		return convertView;
	}
}
