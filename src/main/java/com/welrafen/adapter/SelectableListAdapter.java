/*
 * Shows an array of Flag objects as a multi-choice list, where a visible icon marks an enabled
 * flag. Each bind picks a background from the row's place, sets the label and icon, and attaches a
 * SelectableClickListener that flips the flag in place. The adapter keeps the caller's array
 * reference, so the caller's Flag objects carry the choices.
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

public final class SelectableListAdapter extends BaseAdapter {
	private Context context = null;
	private Flag[] items = null;
	
	public SelectableListAdapter(Context context, Flag[] items) {
		this.context = context;
		this.items = items;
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
		ItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = View.inflate(context, R.layout.item_selectable_list, null);
			holder.container = (RelativeLayout)convertView.findViewById(R.style.view_container);
			holder.label = (TextView)convertView.findViewById(R.style.view_label_2);
			holder.icon = (ImageView)convertView.findViewById(R.style.view_icon);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder)convertView.getTag();
		}
		
		// The background depends on where the row sits. With 3 items, position 0 takes the
		// first-row drawable, position 2 the last-row one and position 1 the middle one. A single
		// item falls to the final branch, which uses the first-row drawable.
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
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}
		
		// A new listener on every bind ties the row to its current Flag.
		holder.container.setOnClickListener(new SelectableClickListener(this, item));
		return convertView;
	}
}
