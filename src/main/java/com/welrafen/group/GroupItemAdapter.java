/*
 * A BaseAdapter over GroupInfo2 group types for FindGroupActivity. Each row shows a type's name
 * and carries a click listener bound to that whole GroupInfo2 object.
 */
package com.welrafen.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.GroupInfo2;

import java.util.ArrayList;

/**
 * The type popup of FindGroupActivity: one row per group type; a tap filters by that type.
 */
final class GroupItemAdapter extends BaseAdapter {
	private FindGroupActivity activity;
	private ArrayList<GroupInfo2> types;

	GroupItemAdapter(FindGroupActivity activity, ArrayList<GroupInfo2> types) {
		this.activity = activity;
		// The list is held by reference, not copied, so changes to it appear after the next
		// notifyDataSetChanged.
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the adapter does not read any id from GroupInfo2.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused, and only its text and listener are replaced below.
		if (view == null)
			view = View.inflate(activity, R.layout.group_filter_item, null);
		TextView text = (TextView) view.findViewById(R.id.filter_item_text);
		text.setText(types.get(position).getName());
		// The listener is rebuilt on each bind so a recycled row refers to its current type
		// object, not an earlier one.
		text.setOnClickListener(new RegionSelectListener(activity, types.get(position)));
		return view;
	}
}
