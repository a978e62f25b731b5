/*
 * Fills a list with the activity's joined groups, each row showing an icon, a name and a checkbox.
 * Rows are inflated once and reused through a VisibleRangeViewHolder stored in the view tag. Icons
 * are decoded as rounded bitmaps and kept in the activity's cache of SoftReferences keyed by path.
 * The checkbox state comes from whether selectedGroupIds holds the item's title.
 * VisibleRangeCheckListener changes that selection and then calls notifyDataSetChanged on the
 * activity's adapter, which rebinds the rows.
 */
package com.welrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.data2.Item;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

/**
 * Lists joinedGroups with one checkbox each. Selection is kept in activity.selectedGroupIds,
 * keyed by item title, with display names in selectedGroupNames.
 */
final class VisibleRangeAdapter extends BaseAdapter {
	private VisibleRangeActivity activity;
	private LayoutInflater inflater = null;
	private int imageWidth;
	private int imageHeight;

	public VisibleRangeAdapter(VisibleRangeActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Three quarters of 72dp, with integer arithmetic; for example, density 2.0 gives 144 * 3
		// / 4 = 108 pixels per side.
		this.imageWidth = ((int) (72.0F * activity.density)) * 3 / 4;
		this.imageHeight = ((int) (72.0F * activity.density)) * 3 / 4;
	}

	public final int getCount() {
		return activity.joinedGroups.size();
	}

	public final Object getItem(int paramInt) {
		return activity.joinedGroups.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * All rows are disabled as list items, so only the checkbox handles touches.
	 */
	public final boolean isEnabled(int paramInt) {
		return false;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		VisibleRangeViewHolder holder;
		if (convertView == null) {
			holder = new VisibleRangeViewHolder(this, (byte) 0);
			convertView = inflater.inflate(R.layout.group_item, null);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			holder.image = (ImageView) convertView
					.findViewById(R.id.group_image);
			holder.name = (TextView) convertView.findViewById(R.id.group_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (VisibleRangeViewHolder) convertView.getTag();
		}
		Item item = (Item) activity.joinedGroups.get(position);
		// The first, middle and last rows get different backgrounds so the list reads as one
		// rounded block, and a lone row gets both rounded ends.
		if (position == 0) {
			if (activity.joinedGroups.size() == 1) {
				holder.container
						.setBackgroundResource(R.drawable.item_background_top_bottom_with_no_arrow_selector);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.item_background_top_with_no_arrow_selector);
			}
		} else if (position == this.activity.joinedGroups.size() - 1) {
			holder.container
					.setBackgroundResource(R.drawable.item_background_bottom_with_no_arrow_selector);
		} else {
			holder.container
					.setBackgroundResource(R.drawable.item_background_middle_with_no_arrow_selector);
		}
		// A null path, an empty path, or the text null skips decoding and shows the default group
		// icon.
		if ((item.getPath() != null) && (!item.getPath().equals(""))
				&& (!item.getPath().equals("null"))) {
			// A hit needs a present entry, a SoftReference that has not been cleared, and a bitmap
			// that is not recycled; otherwise the image is decoded again.
			if ((this.activity.cache.get(item.getPath()) != null)
					&& (((SoftReference) this.activity.cache.get(item
							.getPath())).get() != null)
					&& (!((Bitmap) ((SoftReference) this.activity.cache
							.get(item.getPath())).get()).isRecycled())) {
				holder.image
						.setImageBitmap((Bitmap) ((SoftReference) this.activity.cache
								.get(item.getPath())).get());
			} else {
				// The fresh reference overwrites the stale cache entry. If it comes back empty,
				// the default icon shows, and later binds keep retrying the decode.
				SoftReference localObject = ImageUtils.decodeRoundedBitmap(
						StoragePaths.picturesDir + item.getPath(), imageWidth,
						this.imageHeight);
				this.activity.cache.put(item.getPath(), localObject);
				if ((localObject != null) && (((SoftReference) localObject).get() != null)
						&& (!((Bitmap) ((SoftReference) localObject).get())
								.isRecycled())) {
					holder.image.setImageBitmap((Bitmap) ((SoftReference) localObject).get());
				} else {
					holder.image.setImageDrawable(this.activity.getResources()
							.getDrawable(R.drawable.group));
				}
			}
		} else {
			holder.image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.group));
		}
		// A null title always shows unchecked. The listener is removed before setChecked so that
		// rebinding does not add a duplicate or remove a selection through the previous listener.
		if ((item.getTitle() != null)
				&& (this.activity.selectedGroupIds.contains(item.getTitle()))) {
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
		}
		// The displayed name comes from getUrl, the same value the check listener stores in
		// selectedGroupNames.
		holder.name.setText(item.getUrl());
		// Bound to this row's position, so a toggle always acts on the item currently shown here.
		holder.checkBox.setOnCheckedChangeListener(new VisibleRangeCheckListener(
				activity, position));
		return convertView;
	}
}
