/*
 * A BaseAdapter over a list of region names for FindGroupActivity. Each row's text shows one name
 * and carries a click listener bound to that name.
 */
package com.welrafen.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

/**
 * The region popup of FindGroupActivity: one row per city name; a tap filters by that region.
 */
final class FindGroupAdapter extends BaseAdapter {
	private FindGroupActivity activity;
	private ArrayList<String> regions;

	FindGroupAdapter(FindGroupActivity activity, ArrayList<String> regions) {
		this.activity = activity;
		// The list is held by reference, not copied, so changes to it appear after the next
		// notifyDataSetChanged.
		this.regions = regions;
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the names have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as is, and only its text and listener are replaced below.
		if (view == null)
			view = View.inflate(activity, R.layout.group_filter_item, null);
		TextView text = (TextView) view.findViewById(R.id.filter_item_text);
		text.setText(regions.get(position));
		// A new listener is made on every bind, so a recycled row acts for its current position,
		// not the one it was first built for.
		text.setOnClickListener(new AreaSelectListener(activity, regions.get(position)));
		return view;
	}
}
