/*
 * Presents a fixed String array as a single-choice list, marking every row whose text equals
 * selectedValue with a check icon. Rows are recycled through StringChoiceViewHolder and shaped to
 * form one rounded block. Each row gets a ChoiceItemClickListener that writes the tapped value
 * into selectedValue and returns it to the calling activity.
 */
package com.welrafen.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

public final class StringArrayChoiceAdapter extends BaseAdapter {

	/**
	 * Package-visible for ChoiceItemClickListener, which casts context to an Activity to finish it
	 * and sets selectedValue.
	 */
	Context context = null;
	private String[] items = null;
	int selectedIndex = -1;
	String selectedValue = null;

	public StringArrayChoiceAdapter(Context context, String[] items,
			String checkedTag, int selectedIndex) {
		super();
		this.context = context;
		this.items = items;
		this.selectedValue = checkedTag;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup group) {
		View view = convertView;
		StringChoiceViewHolder holder;
		if (view == null) {
			holder = new StringChoiceViewHolder((byte) 0);
			view = View.inflate(context, R.layout.string_choice_item, null);

			holder.container = (RelativeLayout) view
					.findViewById(R.id.select_item_container);
			holder.label = (TextView) view
					.findViewById(R.id.select_item_label);
			holder.checkIcon = (ImageView) view
					.findViewById(R.id.select_item_check_icon);

			view.setTag(holder);
		} else {
			holder = (StringChoiceViewHolder) view.getTag();
		}
		// Rows join into one rounded shape. Among several items, the first is rounded on top, the
		// last on the bottom and any middle row is plain; a lone item gets all four corners.
		if ((items.length > 1) && (position == 0)) {
			holder.container.setBackgroundResource(R.drawable.round_shape_top);
		} else if ((items.length > 1) && (position == (items.length - 1))) {
			holder.container
					.setBackgroundResource(R.drawable.round_shape_bottom);
		} else if (items.length > 1) {
			holder.container.setBackgroundResource(R.drawable.round_shape);
		} else {
			holder.container
					.setBackgroundResource(R.drawable.rounded_rectangle);
		}
		holder.label.setText(items[position]);
		// The comparison starts from selectedValue, so a null selection simply shows no check.
		if (selectedValue != null && selectedValue.equals(items[position])) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		// Each bind gives the row a listener for the string it now shows.
		holder.container.setOnClickListener(new ChoiceItemClickListener(this,
				items[position]));

		return view;
	}
}
