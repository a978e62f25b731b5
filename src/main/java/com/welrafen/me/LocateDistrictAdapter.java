/*
 * Lists the activity's districts as single-tick rows and reuses rows through a DistrictHolder kept
 * in each row's tag. Every district entry is cast to ProvinceInfo. The row's text is that entry's
 * name, and a tick appears only when the name equals the activity's current province. The list
 * contents and the selected province both live on EditLocateDistrictActivity, and rows show
 * changes to either only when they are bound again.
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
import com.welrafen.model.ProvinceInfo;

final class LocateDistrictAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private EditLocateDistrictActivity activity = null;
	
	public LocateDistrictAdapter(EditLocateDistrictActivity a) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.districts.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DistrictHolder holder;
		
		if (convertView == null) {
			holder = new DistrictHolder();
			convertView = inflater.inflate(R.layout.list_single_tick, null);
			
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
			holder.nameView = (TextView) convertView.findViewById(R.id.text);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ticked_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (DistrictHolder) convertView.getTag();
		}
		
		// The edge logic matches the group list but uses no-arrow cells: a single district gets
		// the single cell, and otherwise the first row is upper, the last is lower and the rest
		// are mid.
		if (position == 0) {
			if (activity.districts.size() == 1) {
				holder.rootLayout.setBackgroundResource(R.drawable.list_view_cell_single_no_arrow);
			} else {
				holder.rootLayout.setBackgroundResource(R.drawable.list_view_cell_upper_no_arrow);
			}
		} else {
			if (position == activity.districts.size() - 1) {
				holder.rootLayout.setBackgroundResource(R.drawable.list_view_cell_lower_no_arrow);
			} else {
				holder.rootLayout.setBackgroundResource(R.drawable.list_view_cell_mid_no_arrow);
			}
		}
		
		// A null, empty or literal "null" province hides the tick on every row. Otherwise the
		// comparison is an exact, case-sensitive string match.
		if (activity.province != null && !activity.province.equals("null")
				&& !activity.province.equals("")) {
			if (activity.province.equals(((ProvinceInfo) activity.districts.get(position)).getName())) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
		}
		
		holder.nameView.setText(((ProvinceInfo) activity.districts.get(position)).getName());
		// A new listener is created on every bind, carrying the ProvinceInfo at this position.
		holder.rootLayout.setOnClickListener(new ProvinceClickListener(activity, (ProvinceInfo) activity.districts.get(position)));
		
		return convertView;
	}
}
