/*
 * Adapter that shows each list element as text in a one-TextView row, converting it with
 * String.valueOf. Any element type works, and a null element shows as "null".
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

/**
 * A wheel's rows: each value of the list as a text row (activity/FormSingleOptionBirthActivity's
 * year, month and day wheels). The list is held, not copied.
 */
public class WheelValueAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList values = null;

	public WheelValueAdapter(Context context, ArrayList values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public final int getCount() {
		// values must be non-null; changes to the shared list appear once its owner calls
		// notifyDataSetChanged.
		return values.size();
	}

	@Override
	public final Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps its inflated layout, and only its text is replaced below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.single_textview_item, null);
		}
		((TextView) convertView.findViewById(R.id.single_textview_item)).setText(String.valueOf(values.get(position)));
		return convertView;
	}
}
