/*
 * Renders a list of file names as square thumbnails. getView looks each name up in the activity's
 * shared imageCache of SoftReference bitmaps. A missing, collected or recycled bitmap is decoded
 * again from StoragePaths.picturesDir, and the result goes back into the cache whether or not
 * decoding worked. The adapter only reads items and holds no selection or delete state.
 */
package com.welrafen.home;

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

/**
 * Thumbnail grid of one personal dynamic: small picture names, decoded from the pictures
 * directory into the screen's imageCache, with the default image until the file is there.
 */
final class PersonalDynamicAdapter extends BaseAdapter {
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	private PersonalDynamicActivity activity = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null;

	PersonalDynamicAdapter(PersonalDynamicActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
		// Three quarters of 92dp, with the dp value truncated first. At density 2.0: (int)184.0 =
		// 184, and 184 * 3 / 4 = 138 pixels. At 1.5: 138 * 3 / 4 = 103.
		this.thumbWidth = (int) (92.0F * activity.density) * 3 / 4;
		this.thumbHeight = (int) (92.0F * activity.density) * 3 / 4;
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// the picture cell of the home feed's grid
			convertView = inflater.inflate(R.layout.activity_register_step03, null);
			// The photo view is stored as the tag, so a recycled cell skips the lookup and gets
			// the ImageView straight back at the line below.
			convertView.setTag(convertView.findViewById(R.style.view_photo_view));
			// The delete button is hidden once, when the cell is inflated; recycled cells keep it
			// hidden.
			convertView.findViewById(R.style.view_delete_button).setVisibility(View.GONE);
		}
		ImageView photo = (ImageView) convertView.getTag();
		String name = (String) items.get(position);
		SoftReference reference = (SoftReference) activity.imageCache.get(name);
		// A cached reference is reused only while its bitmap is still held and not recycled.
		if (reference == null || reference.get() == null || ((Bitmap) reference.get()).isRecycled()) {
			reference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + name, thumbWidth, thumbHeight);
			// The decode result is cached even when it failed, so the next getView for the same
			// name checks again and retries.
			activity.imageCache.put(name, reference);
		}
		if (reference != null && reference.get() != null && !((Bitmap) reference.get()).isRecycled()) {
			photo.setImageBitmap((Bitmap) reference.get());
		} else {
			// The grey default stands in when the file is not on disk yet or cannot be decoded.
			photo.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_default_gray_60));
		}
		return convertView;
	}
}
