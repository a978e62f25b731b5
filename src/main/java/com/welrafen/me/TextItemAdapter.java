/*
 * Shows a list of strings as rows of a wheel dialog. Each row is inflated from
 * panel_wheel_dialog_item and keeps a TextItemViewHolder in its tag, so recycled rows skip the
 * view lookup.
 */
package com.welrafen.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public final class TextItemAdapter extends BaseAdapter {

	private ArrayList items = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public TextItemAdapter(EditWorkingTimeActivity editWorkingTimeActivity, Context context, ArrayList itemList) {
		this.items = itemList;
		this.context = context;

		// The inflater is fetched once here and reused for every row.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	public final int getCount() {
		// A null list reports zero rows, so the list asks for no items or views.
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		TextItemViewHolder holder = null;
		if (convertView == null) {
			
			holder = new TextItemViewHolder(this);
			convertView = inflater.inflate(R.layout.panel_wheel_dialog_item,
					null);
			
			holder.textView = (TextView)convertView.findViewById(R.id.tv_item_textview);
			
			convertView.setTag(holder);
			
		}else {
			holder = (TextItemViewHolder)convertView.getTag();
		}
		
		// Every item must be a CharSequence, or this cast throws ClassCastException.
		holder.textView.setText((CharSequence)items.get(position));
		
		return convertView;
	}
}
