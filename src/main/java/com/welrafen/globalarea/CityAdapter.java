/*
 * Binds a list of CityItem objects to recycled rows. It picks a top, center, bottom or single
 * background by position and attaches a CityClickListener that returns the row's city.
 */
package com.welrafen.globalarea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public final class CityAdapter extends BaseAdapter
{
	/**
	 * Package-visible so CityClickListener can reach the hosting Activity through it.
	 */
	Context context = null;
	private ArrayList cities = null;

	public CityAdapter(Context context, ArrayList cities)
	{
		this.context = context;
		this.cities = cities;
	}

	public final int getCount()
	{
		return this.cities.size();
	}

	public final Object getItem(int position)
	{
		return this.cities.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		CityViewHolder holder = null;
		// A fresh row is inflated only when ListView offers none to recycle; the holder stored as
		// the tag lets recycled rows skip findViewById.
		if (convertView == null)
		{
			holder = new CityViewHolder();
			convertView = View.inflate(this.context,R.layout.activity_modify_field_list_item, null);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.list_item_background);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CityViewHolder) convertView.getTag();
		}
		// With 3 cities, position 0 gets the top background, 2 the bottom and 1 the center; a list
		// of exactly one city gets the single background.
		if (this.cities.size() > 1 && position == 0)
		{
			holder.background.setBackgroundResource(R.drawable.login_input_bg_top);
		}
		else if (this.cities.size() > 1 && position == this.cities.size() - 1)
		{
			holder.background.setBackgroundResource(R.drawable.login_input_bg_bottom);
		}
		else if (this.cities.size() > 1)
		{
			holder.background.setBackgroundResource(R.drawable.login_input_bg_center);
		}
		else
		{
			holder.background.setBackgroundResource(R.drawable.login_input_bg_single);
		}
		CityItem city = (CityItem) this.cities.get(position);
		holder.nameView.setText(city.getName());
		// The icon is hidden in every city row, whether new or recycled.
		holder.iconView.setVisibility(View.GONE);
		holder.background.setOnClickListener(new CityClickListener(this, city));
		return convertView;
	}
}
