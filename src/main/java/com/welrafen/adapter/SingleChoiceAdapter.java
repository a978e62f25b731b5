package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.data2.Flag;

/**
 * Single-choice list over Flags. Picking a row returns index and the chosen label to the hosting
 * Activity, so context must be an Activity.
 */
public final class SingleChoiceAdapter extends BaseAdapter {
	Context context = null;
	Flag[] items = null;
	/**
	 * Position of the enabled item, or -1 for none. It is recorded only when getView draws that
	 * row.
	 */
	int selectedPosition = -1;
	int index = -1;
	String value = null;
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
			convertView = View.inflate(context, 2130903255, null);
			holder.container = (RelativeLayout)convertView.findViewById(2131165815);
			holder.label = (TextView)convertView.findViewById(2131165882);
			holder.icon = (ImageView)convertView.findViewById(2131165881);
			convertView.setTag(holder);
		} else {
			holder = (SingleChoiceViewHolder)convertView.getTag();
		}
		
		// Same background rule as the multi-select list: first, last or middle, and a lone row
		// takes the first-row background.
		if (items.length > 1 && position == 0) {
			holder.container.setBackgroundResource(2130838095);
		} else if (items.length > 1 && position == items.length - 1) {
			holder.container.setBackgroundResource(2130838053);
		} else if (items.length > 1) {
			holder.container.setBackgroundResource(2130838050);
		} else {
			holder.container.setBackgroundResource(2130838095);
		}
		
		Flag item = items[position];
		holder.label.setText(item.getLabel());
		if (item.isEnabled()) {
			holder.icon.setVisibility(View.VISIBLE);
			// The selection is noted while drawing so a later click can clear the earlier choice.
			selectedPosition = position;
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}
		
		// Binds the position with the item so a click can record it as the new selection.
		holder.container.setOnClickListener(new SingleChoiceClickListener(this, position, item));
		return convertView;
	}
}
