/*
 * Shows an array of Flag objects as a single-choice list and, through SingleChoiceClickListener,
 * returns the picked label to the hosting activity. getView records the position of an enabled
 * flag in selectedPosition, and the click listener reads it to clear the previous choice. The
 * index passed in is sent back in the result intent together with the chosen value. The context
 * must be an Activity, because the listener casts it to set the result and finish.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data2.Flag;

public final class SingleChoiceAdapter extends BaseAdapter {
	Context context = null;
	Flag[] items = null;
	/**
	 * The last position found enabled during getView, or -1. It is set only once that row has been
	 * bound, and the click listener also updates it.
	 */
	int selectedPosition = -1;
	/**
	 * Number supplied by the caller and returned unchanged as the "index" extra.
	 */
	int index = -1;
	/**
	 * Replaced by the chosen label on selection and returned as the "value" extra.
	 */
	String value = null;
	/**
	 * Called directly by SingleChoiceClickListener on every tap, so it must be set through
	 * setListener before any row is tapped.
	 */
	ValueSelectedListener listener = null;
	
	public SingleChoiceAdapter(Context context, Flag[] items, int index, String value) {
		this.context = context;
		this.items = items;
		this.index = index;
		this.value = value;
	}
	
	public final void setListener(ValueSelectedListener listener) {
		this.listener = listener;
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
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SingleChoiceViewHolder holder = null;
		if (convertView == null) {
			holder = new SingleChoiceViewHolder();
			convertView = View.inflate(context, R.layout.item_selectable_list, null);
			holder.container = (RelativeLayout)convertView.findViewById(R.style.view_container);
			holder.label = (TextView)convertView.findViewById(R.style.view_label_2);
			holder.icon = (ImageView)convertView.findViewById(R.style.view_icon);
			convertView.setTag(holder);
		} else {
			holder = (SingleChoiceViewHolder)convertView.getTag();
		}
		
		if (items.length > 1 && position == 0) {
			holder.container.setBackgroundResource(R.drawable.selector_twoline_01_margin_tb_24_78);
		} else if (items.length > 1 && position == items.length - 1) {
			holder.container.setBackgroundResource(R.drawable.selector_oneline_02_margin_tb_24_78);
		} else if (items.length > 1) {
			holder.container.setBackgroundResource(R.drawable.selector_oneline_01_margin_tb_24_78);
		} else {
			holder.container.setBackgroundResource(R.drawable.selector_twoline_01_margin_tb_24_78);
		}
		
		Flag item = items[position];
		holder.label.setText(item.getLabel());
		if (item.isEnabled()) {
			holder.icon.setVisibility(View.VISIBLE);
			// Lets a later tap find and clear this row without scanning the array.
			selectedPosition = position;
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}
		
		holder.container.setOnClickListener(new SingleChoiceClickListener(this, position, item));
		return convertView;
	}
}
