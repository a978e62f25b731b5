/*
 * getView inflates or reuses a row, caches its views in a CityViewHolder, picks a background by
 * the row's position, shows the check image only on the matching name, and binds a
 * CityClickListener carrying that row's name. An item's id is simply its index.
 */
package com.welrafen.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

/**
 * Lists activity.cities and marks activity.cityName. Both are read live from the activity on
 * each bind.
 */
final class CityListAdapter extends BaseAdapter {

	private SelectCityActivity activity;
	private LayoutInflater inflater = null;

	public CityListAdapter(SelectCityActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return activity.cities.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.cities.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		CityViewHolder holder = null;

		if (convertView == null) {

			holder = new CityViewHolder();

			// Inflated with a null parent, so the row root's layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.list_cell_select_city, null);

			holder.container = (RelativeLayout) convertView.findViewById(R.id.city_cell_body);
			holder.nameView = (TextView) convertView.findViewById(R.id.cityView);
			holder.checkView = (ImageView) convertView.findViewById(R.id.fun_menu_select);

			convertView.setTag(holder);

		} else {

			holder = (CityViewHolder) convertView.getTag();

		}

		// The background depends on list size and position: one city gets the single-cell
		// drawable. With three cities, row 0 gets top, row 1 middle and row 2 bottom.
		if(position == 0){
			if (activity.cities.size() == 1) {
				holder.container.setBackgroundResource(R.drawable.city_cell_single_bg);
			} else {
				holder.container.setBackgroundResource(R.drawable.city_cell_top_bg);
			}
		} else if(position == activity.cities.size() - 1){	
			holder.container.setBackgroundResource(R.drawable.city_cell_bottom_bg);
		} else {
			holder.container.setBackgroundResource(R.drawable.city_cell_middle_bg);
		}
		
		// A null cityName, an empty one or the literal text "null" all count as no selection, and
		// every row hides its check image.
		if(activity.cityName != null && !activity.cityName.equals("null") && !activity.cityName.equals("")){
			if(activity.cityName.equals(activity.cities.get(position).getName())){
				holder.checkView.setVisibility(View.VISIBLE);
			}else{
				holder.checkView.setVisibility(View.GONE);
			}
		}else{
			holder.checkView.setVisibility(View.GONE);
		}



		holder.nameView.setText(activity.cities.get(position).getName());

		// A new listener is made on each bind, so a recycled row always carries the name of the
		// city it now shows.
		holder.container.setOnClickListener(new CityClickListener(activity,
				activity.cities.get(position).getName()));

		return convertView;
	}

}
