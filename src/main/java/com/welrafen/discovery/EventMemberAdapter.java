/*
 * Feeds the event's member avatars into a grid, drawing each cached bitmap or a placeholder. The
 * adapter keeps no list of its own. Count, items and images are read from the activity's photoList
 * and imageCache on every call. Recycled rows reuse the ImageViewHolder stored as their view tag.
 */
package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.R;

import java.lang.ref.SoftReference;

final class EventMemberAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private EventDetails01Activity activity;

	public EventMemberAdapter(EventDetails01Activity activity) {
		this.activity = activity;
		// The string is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = (LayoutInflater) activity
				.getSystemService("layout_inflater");
	}

	public final int getCount() {
		return this.activity.photoList.size();
	}

	public final Object getItem(int position) {
		return this.activity.photoList.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = this.inflater.inflate(R.layout.item_event_member, null);
			holder.image = ((ImageView) convertView
					.findViewById(R.id.iv_avatar));
			convertView.setTag(holder);
		}else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		// The cache is keyed by the photo URL and holds a SoftReference to a Bitmap. The
		// placeholder is drawn when there is no entry, the reference has been cleared, or the
		// bitmap was recycled, since a recycled bitmap cannot be drawn.
		if ((this.activity.imageCache.get(activity.photoList.get(position)) != null)
				&& (((SoftReference) this.activity.imageCache
						.get(activity.photoList.get(position))).get() != null)
				&& (!((Bitmap) ((SoftReference) this.activity.imageCache
						.get(activity.photoList.get(position))).get())
						.isRecycled()))
			holder.image
					.setImageBitmap((Bitmap) ((SoftReference) this.activity.imageCache
							.get(activity.photoList.get(position))).get());
		else
			holder.image.setImageResource(R.drawable.bgplch);

		return convertView;
	}

	/**
	 * Avatars cannot be clicked or selected.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}
}
