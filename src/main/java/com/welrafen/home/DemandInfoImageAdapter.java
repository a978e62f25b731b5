/*
 * Supplies list rows that show square thumbnails for image file names stored in the pictures
 * directory. Each row view is reused through a tagged holder. Bitmaps come from the activity's
 * shared imageCache of SoftReferences and are decoded on the UI thread only when the cache has no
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

final class DemandInfoImageAdapter extends BaseAdapter {

	private int thumbWidth;
	private int thumbHeight;
	private DemandInfoActivity activity = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null; // 填充器			
	
	
	// 构造方法
	public DemandInfoImageAdapter(DemandInfoActivity a, ArrayList imageNames) {
		activity = a;
		items = imageNames;	
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// The side is 92 dp converted to pixels, truncated, then cut to three quarters with
		// integer division: at density 1.5, 92*1.5 = 138, and 138*3/4 = 103 pixels.
		thumbWidth = (int) (92 * activity.density)*3/4;
		thumbHeight = (int) (92 * activity.density)*3/4;		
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
		DemandInfoImageHolder holder = null;
		
		// 若该view是第一次被加载, 则先载入它
		if (convertView == null) {
			holder = new DemandInfoImageHolder();
			convertView = inflater.inflate(R.layout.demand_info_image_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		}
		// 否则直接用该view
		else {
			holder = (DemandInfoImageHolder) convertView.getTag();
		}
		
		
		// image	
		if (activity.imageCache.get(items.get(position))!=null && activity.imageCache.get(items.get(position)).get()!=null && !(activity.imageCache.get(items.get(position)).get().isRecycled())) {
			holder.image.setImageBitmap(activity.imageCache.get(items.get(position)).get());
		} else {
			SoftReference<Bitmap> bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir+(String) items.get(position), thumbWidth, thumbHeight);		
			// The result is cached even when decoding failed; a later call for the same name then
			// decodes again, because the check above rejects empty references.
			activity.imageCache.put((String) items.get(position), bitmap);
			if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
				holder.image.setImageBitmap(bitmap.get());
			} else {
				// The placeholder drawable stands in when no usable bitmap could be produced.
				holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.load_image)); 		
			}
		}
		
		return convertView;
	}
}
