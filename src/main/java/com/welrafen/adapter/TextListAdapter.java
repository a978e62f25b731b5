/*
 * Displays any list as one text row per element, using each element's string form. Rows are
 * recycled with a TextViewHolder kept in the row's tag.
 */
package com.welrafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public final class TextListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList items = null;
	
	public TextListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public final int getCount() {
		// A null list gives a count of 0, so the list asks for no rows and getItem and getView are
		// never reached.
		int count = 0;
		if (items != null) {
			count = items.size();
		}
		return count;
	}
	
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public final long getItemId(int id) {
		return id;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder = null;
		if (convertView == null) {
			holder = new TextViewHolder();
			convertView = View.inflate(context, R.layout.item_text_list, null);
			holder.text = (TextView)convertView.findViewById(R.style.view_text);
			convertView.setTag(holder);
		}
		else {
			holder = (TextViewHolder)convertView.getTag();
		}
		// Concatenating with an empty string turns any element into text, and a null element
		// becomes "null".
		holder.text.setText(items.get(position) + "");
		return convertView;
	}
}
