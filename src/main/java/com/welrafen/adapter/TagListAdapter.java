/*
 * Lists KeyValue tags as clickable rows holding one TextView each. Rows are inflated through a
 * LayoutInflater taken from the system service. Each bind picks a background from the row's place,
 * shows the tag value with null or "null" as empty text, and attaches a GroupInfoClickListener2
 * bound to that tag. A GroupTitleHolder kept in the row's tag holds the title view.
 */
package com.welrafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

/**
 * Rows are inflated with a null parent, and this annotation silences the lint warning about that.
 */
@SuppressLint("InflateParams")
public final class TagListAdapter extends BaseAdapter {
	Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList tags = null;
	
	public TagListAdapter(Context context, ArrayList tags) {
		this.context = context;
		// The inflater is fetched once here and reused for every new row.
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.tags = tags;
	}
	
	@Override
	public final int getCount() {
		return tags.size();
	}

	@Override
	public final Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupTitleHolder holder = null;
		if (convertView == null) {
			holder = new GroupTitleHolder(this, (byte) 0);
			convertView = inflater.inflate(R.layout.item_tag_list, null);
			holder.title = (TextView)convertView.findViewById(R.style.view_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupTitleHolder)convertView.getTag();
		}
		
		// A single tag gets its own drawable. With 3 tags, position 0 takes the first-row
		// drawable, position 2 the last-row one and position 1 the middle one.
		if (position == 0) {
			if (tags.size() == 1) {
				holder.title.setBackgroundResource(R.drawable.selector_crgl_twoline_arrow_02_margin_tb_12_84);
			} else {
				holder.title.setBackgroundResource(R.drawable.selector_crgl_twoline_arrow_01_margin_tb_12_84);
			}
		} else if (position == tags.size() - 1) {
			holder.title.setBackgroundResource(R.drawable.selector_crgl_oneline_arrow_02_margin_tb_12_84);
		} else {
			holder.title.setBackgroundResource(R.drawable.selector_crgl_oneline_arrow_01_margin_tb_12_84);
		}
		
		String text = ((KeyValue)tags.get(position)).getValue();
		// A null value and the literal text "null" both display as empty text.
		if (text == null || text.equals("null")) {
			text = "";
		}
		holder.title.setText(text);
		
		// A new listener on every bind ties the row to the tag now at this position.
		holder.title.setOnClickListener(new GroupInfoClickListener2(this, (KeyValue)tags.get(position)));
		
		return convertView;
	}
}
