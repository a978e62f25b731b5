/*
 * Binds activity.districts, a list of ProvinceInfo, to the rows of the district picker in
 * EditLocateDistrictActivity. Each row shows the name, a check mark for the currently chosen
 * province and a background chosen by position. Each row also gets a DistrictClickListener that
 * carries that row's ProvinceInfo. The list and the chosen province are read live from the
 * activity, so calling notifyDataSetChanged after changing either one redraws the rows.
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

final class DistrictAdapter extends BaseAdapter {

	private EditLocateDistrictActivity activity;
	private LayoutInflater inflater = null;
	
	public DistrictAdapter(EditLocateDistrictActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Count and items are read straight from the activity's list; the adapter keeps no copy.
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
		DistrictViewHolder holder = null;
		
		// Views are looked up once per inflated row and cached in a DistrictViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new DistrictViewHolder(this);
        	convertView = this.inflater.inflate(R.layout.fragment_edit_district_detail_list_item, null);
        	
        	holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout_district_detail_list_item);
        	holder.nameText = (TextView)convertView.findViewById(R.id.text_district_name);
        	holder.checkIcon = (ImageView)convertView.findViewById(R.id.icon_check);
        	
        	convertView.setTag(holder);
		} else {
			holder = (DistrictViewHolder)convertView.getTag();
		}
		
		// Background by position: a single item gets the single style. With 3 items, rows 0, 1 and
		// 2 get the first, middle and last styles.
		if (position == 0) {
			if (activity.districts.size() == 1) {
				holder.layout.setBackgroundResource(R.drawable.list_item_bg_single);
			} else {
				holder.layout.setBackgroundResource(R.drawable.list_item_bg_first);
			}
		} else if (position == activity.districts.size() - 1) {
			holder.layout.setBackgroundResource(R.drawable.list_item_bg_last);
		} else {
			holder.layout.setBackgroundResource(R.drawable.list_item_bg);
		}
		
		// A null, empty or literal "null" province hides every check mark; otherwise only the row
		// whose name matches shows one.
		if (this.activity.province != null && !this.activity.province.equals("null") && !this.activity.province.equals("")) {
			if (this.activity.province.equals(((ProvinceInfo)activity.districts.get(position)).getName())) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.GONE);
			}
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		holder.nameText.setText(((ProvinceInfo)activity.districts.get(position)).getName());
		
		// A new listener is set on every bind because a recycled row can now stand for a different
		// district.
		holder.layout.setOnClickListener(new DistrictClickListener(this.activity, ((ProvinceInfo)activity.districts.get(position))));
		
		return convertView;
	}
}
