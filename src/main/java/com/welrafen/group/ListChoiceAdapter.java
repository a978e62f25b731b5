/*
 * Shows a list of strings as a single-choice picker, with a check icon on every row whose text
 * equals selectedValue. Rows form one rounded block. Tapping a row goes to
 * ListChoiceClickListener, which updates selectedValue, redraws, and ends the hosting activity
 * with the choice as its result.
 */
package com.welrafen.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.welrafen.R;

public final class ListChoiceAdapter extends BaseAdapter {

	/**
	 * These fields are package-visible because the click listener reads the context as an Activity
	 * and writes selectedValue.
	 */
	Context context = null;
	private ArrayList items = null;
	int selectedIndex = -1;
	String selectedValue = null;

	public ListChoiceAdapter(Context context, ArrayList items,
			String checkedTag, int selectedIndex) {
		super();
		this.context = context;
		this.items = items;
		this.selectedValue = checkedTag;
		this.selectedIndex = selectedIndex;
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
	public final View getView(int position, View convertView, ViewGroup group) {
		View view = convertView;
		ListChoiceViewHolder holder;
		if (view == null) {
			holder = new ListChoiceViewHolder((byte) 0);
			view = View.inflate(context, R.layout.list_choice_item, null);

			holder.container = (RelativeLayout) view
					.findViewById(R.id.select_item_container);
			holder.label = (TextView) view
					.findViewById(R.id.select_item_text);
			holder.checkIcon = (ImageView) view
					.findViewById(R.id.select_item_check_icon);

			view.setTag(holder);
		} else {
			holder = (ListChoiceViewHolder) view.getTag();
		}
		// With more than one item, the first row gets rounded top corners, the last rounded bottom
		// corners and the others none; a single item is fully rounded. Four items give top, plain,
		// plain, bottom.
		if ((items.size() > 1) && (position == 0)) {
			holder.container.setBackgroundResource(R.drawable.round_shape_top);
		} else if ((items.size() > 1) && (position == (items.size() - 1))) {
			holder.container
					.setBackgroundResource(R.drawable.round_shape_bottom);
		} else if (items.size() > 1) {
			holder.container.setBackgroundResource(R.drawable.round_shape);
		} else {
			holder.container
					.setBackgroundResource(R.drawable.rounded_rectangle);
		}
		// Items must be strings: the label casts to CharSequence and the listener to String.
		holder.label.setText((CharSequence) items.get(position));
		// A null selection shows no check; equal duplicates each show one.
		if (selectedValue != null && selectedValue.equals(items.get(position))) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		holder.container.setOnClickListener(new ListChoiceClickListener(this,
				(String) items.get(position)));

		return view;
	}
}
