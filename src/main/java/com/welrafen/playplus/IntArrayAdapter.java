/*
 * Backs a list with a plain int array and shows each value as decimal text in a one-TextView row.
 * Row views are inflated once and reused through a TextViewHolder kept in the view's tag.
 */
package com.welrafen.playplus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

public final class IntArrayAdapter extends BaseAdapter {

	private Context context = null;
	private int values[] = null;

	public IntArrayAdapter(Context c, int items[]) {
		context = c;
		values = items;
	}

	@Override
	public final int getCount() {
		return values.length;
	}

	@Override
	public final Object getItem(int index) {
		// Returns the int boxed as an Integer, and the row position doubles as the item id.
		return values[index];
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		TextViewHolder holder = null;

		if (convertView == null) {
			holder = new TextViewHolder();

			// Inflation happens only when no recycled view is offered, and storing the holder as
			// the tag lets later binds skip the findViewById lookup.
			convertView = View.inflate(context, R.layout.single_textview_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.single_textview_item);
			convertView.setTag(holder);

		} else {
			holder = (TextViewHolder) convertView.getTag();
		}

		holder.textView.setText(String.valueOf(values[index]));

		return convertView;
	}
}
