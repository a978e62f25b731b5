/*
 * Shows the demand images on the publish screen, reading directly from the activity's imagePaths
 * list and imageBitmaps map, so the activity owns all the state. The last entry of imagePaths
 * works as the add-button slot. Size 1 shows only the add button, sizes 2 to 6 show images
 * followed by the add button, and anything larger is capped so that only images appear. Image
 * cells get a DemandImageClickListener on the remove icon, and the add cell gets a
 * PickImageClickListener.
 */
package com.welrafen.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.welrafen.R;

import java.lang.ref.SoftReference;

final class DemandImageAdapter extends BaseAdapter {
	
	private PublishDemandInfoActivity activity = null;
	private LayoutInflater inflater = null;
	
	public DemandImageAdapter(PublishDemandInfoActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final boolean isEnabled(int position) {
		return false;
	}

	@Override
	public final int getCount() {
		// The count is capped at 6. For example, with 7 entries (six images plus the trailing add
		// slot), positions 0 to 5 are shown and the add slot drops off the end.
		return activity.imagePaths.size() <= 6 ? activity.imagePaths.size() : 6;
	}

	@Override
	public final Object getItem(int position) {
		return activity.imagePaths.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DemandImageViewHolder holder = null;
		View view;
		
		if (convertView == null) {
			holder = new DemandImageViewHolder();
			view = inflater.inflate(R.layout.demand_image_item, null);
			holder.image = (ImageView) view.findViewById(R.id.demand_image);
			holder.removeIcon = (ImageView) view.findViewById(R.id.remove_icon);
			holder.addButton = (Button) view.findViewById(R.id.add_image_button);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (DemandImageViewHolder) view.getTag();
		}
		
		// Every branch sets visibility and click listeners on all three child views, because a
		// recycled view may still carry the other layout or a listener bound to another position.
		if (activity.imagePaths.size() == 1) {
			// 只有一个添加按钮
			holder.image.setVisibility(View.GONE);
			holder.image.setBackgroundResource(0);
			holder.removeIcon.setVisibility(View.GONE);
			holder.removeIcon.setOnClickListener(null);
			holder.addButton.setOnClickListener(new PickImageClickListener(activity));
			holder.addButton.setVisibility(View.VISIBLE);
		}
		else if (activity.imagePaths.size() > 6) {
			// 只有6张图片，没有添加按钮
			holder.addButton.setVisibility(View.GONE);
			holder.addButton.setOnClickListener(null);
			// The listener captures position and path now, and notifyDataSetChanged reruns
			// getView, so the captured position is refreshed after each list change.
			holder.removeIcon.setOnClickListener(new DemandImageClickListener(activity, position, 
					(String) activity.imagePaths.get(position)));
			holder.removeIcon.setVisibility(View.VISIBLE);
			
			// The placeholder is used when there is no cached entry yet, when the soft reference
			// was cleared, or when the bitmap was recycled. DemandImageLoadReceiver fills the map
			// later and refreshes the grid.
			if (activity.imageBitmaps.get(activity.imagePaths.get(position)) == null ||
				((SoftReference<Bitmap>)activity.imageBitmaps.get(activity.imagePaths.get(position))).get() == null ||
				((SoftReference<Bitmap>)activity.imageBitmaps.get(activity.imagePaths.get(position))).get().isRecycled()) {
				holder.image.setImageResource(R.drawable.default_image_100dp);
			}
			else {
				holder.image.setImageBitmap(((SoftReference<Bitmap>)activity.imageBitmaps.get(activity.imagePaths.get(position))).get());
			}
			
			holder.image.setVisibility(View.VISIBLE);
		}
		else {
			// With 2 to 6 entries the last position is the add slot. For example, size 4 shows
			// images at 0 to 2 and the add button at 3.
			if (position == activity.imagePaths.size()-1) {
				// 显示添加按钮
				holder.image.setVisibility(View.GONE);
				holder.image.setBackgroundResource(0);
				holder.removeIcon.setVisibility(View.GONE);
				holder.removeIcon.setOnClickListener(null);
				holder.addButton.setOnClickListener(new PickImageClickListener(activity));
				holder.addButton.setVisibility(View.VISIBLE);
			}
			else {
				holder.addButton.setVisibility(View.GONE);
				holder.addButton.setOnClickListener(null);
				holder.removeIcon.setOnClickListener(new DemandImageClickListener(activity, position, 
						(String) activity.imagePaths.get(position)));
				holder.removeIcon.setVisibility(View.VISIBLE);
				
				if (activity.imageBitmaps.get(activity.imagePaths.get(position)) == null ||
					((SoftReference<Bitmap>)activity.imageBitmaps.get(activity.imagePaths.get(position))).get() == null ||
					((SoftReference<Bitmap>)activity.imageBitmaps.get(activity.imagePaths.get(position))).get().isRecycled()) {
					holder.image.setImageResource(R.drawable.default_image_100dp);
				}
				else {
					holder.image.setImageBitmap(((SoftReference<Bitmap>)activity.imageBitmaps.get(activity.imagePaths.get(position))).get());
				}
				
				holder.image.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
}
