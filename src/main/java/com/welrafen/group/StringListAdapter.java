/*
 * Shows each element of a list as one text row, turning it into text by string concatenation.
 * Recycled rows are reused; the text view is looked up once per inflated row and kept in a
 * ViewHolder tag.
 */
package com.welrafen.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public final class StringListAdapter extends BaseAdapter {

	private ArrayList items = null;
	private Context context = null;

	public StringListAdapter(Context con, ArrayList items) {
		this.context = con;
		this.items = items;
	}
	@Override
	public int getCount() {
		return this.items.size();
	}
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place, not its element.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Concatenating with an empty string turns a null element into the text "null" instead of
		// throwing.
		String choice = "" + items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listitem_foloder, null);
			holder.textView = ((TextView) convertView.findViewById(R.id.folder_name));
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.textView.setText(choice);
	
		return convertView;
	}
}
