/*
 * Adapts a list to a grid of cells inflated from gridview_btn_info, one cell per list element.
 * Recycled cells are reused through an ImageViewHolder2 kept in each view's tag. The list contents
 * only decide how many cells there are, since every icon gets the same drawable.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public final class ImageListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList items = null;

	public ImageListAdapter(Context context, ArrayList items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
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
		// Ids are the positions themselves, so they change when the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder2 holder = null;
		// A null convertView means there is no recycled cell: one is inflated and its ImageView is
		// cached in the tag, so later reuse skips findViewById.
		if (null == convertView) {
			holder = new ImageViewHolder2();
			// Inflating with no parent is what the class's InflateParams lint suppression covers.
			convertView = inflater.inflate(R.layout.gridview_btn_info, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.btn_info_iv);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder2) convertView.getTag();
		}

		// Every item shows the same "add" image
		holder.icon.setImageResource(R.drawable.item_add_bg);
		return convertView;
	}
}
