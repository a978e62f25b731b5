/*
 * Binds parsed CountryItem entries to rows and attaches a CountryClickListener to each. The
 * package-visible fields are what that listener reads to build its result or to open the next
 * screen.
 */
package com.welrafen.globalarea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public final class CountryAdapter extends BaseAdapter
{
	Context context = null;
	private ArrayList items = null;
	/**
	 * Passed through unchanged so the click listener can return it as "index".
	 */
	int selectedIndex=-1;
	String fieldName=null;
	CountrySelectListener listener=null;
	
	public CountryAdapter(Context context, ArrayList items,int selectedIndex,String fieldName)
	{
		this.context = context;
		this.items = items;
		this.selectedIndex=selectedIndex;
		this.fieldName=fieldName;
	}
	
	public final void setListener(CountrySelectListener listener)
	{
		this.listener=listener;
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final Object getItem(int position)
	{
		return this.items.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		CountryViewHolder holder = null;
		// Rows are inflated only when none is recycled; the holder saved as the tag spares later
		// lookups.
		if (convertView == null)
		{
			holder = new CountryViewHolder();
			convertView = View.inflate(this.context,R.layout.activity_modify_field_list_item, null);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.list_item_background);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			convertView.findViewById(R.id.item_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CountryViewHolder) convertView.getTag();
		}
		// getStates() must not be null; CountryLoader sets a list, possibly empty, on each country
		// it builds.
		CountryItem item=(CountryItem)this.items.get(position);
		// The background depends on position and on whether the country has states. With 3 items,
		// position 0 uses top_1 if it has states and top_2 if not; a lone item uses single_3 or
		// single_2.
		if (this.items.size() > 1 && position == 0)
		{
			holder.background.setBackgroundResource(item.getStates().size()>0?R.drawable.login_input_bg_top_1:R.drawable.login_input_bg_top_2);
		}
		else if (this.items.size() > 1 && position == this.items.size() - 1)
		{
			holder.background.setBackgroundResource(item.getStates().size()>0?R.drawable.login_input_bg_bottom_1:R.drawable.login_input_bg_bottom_2);
		}
		else if (this.items.size() > 1)
		{
			holder.background.setBackgroundResource(item.getStates().size()>0?R.drawable.login_input_bg_center_1:R.drawable.login_input_bg_center_2);
		}
		else
		{
			holder.background.setBackgroundResource(item.getStates().size()>0?R.drawable.login_input_bg_single_3:R.drawable.login_input_bg_single_2);
		}
		// The row shows the country code, not its name.
		holder.nameView.setText(item.getCode());
		holder.background.setOnClickListener(new CountryClickListener(this, item));
		return convertView;
	}
}
