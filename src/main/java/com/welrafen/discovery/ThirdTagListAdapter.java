/*
 * Supplies the rows of the status filter list in RecentEventActivity, one item_industry row per
 * string. The background depends on the row's place in the list and on whether it equals
 * selectedStatus. Rows are recycled through a ThirdTagViewHolder kept in the view tag, and each
 * bind attaches a CategoryFilterListener that carries the row's position.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

final class ThirdTagListAdapter extends BaseAdapter {
	
	private RecentEventActivity activity;
	
	/**
	 * The list is kept by reference, so later changes show after notifyDataSetChanged. Its
	 * elements must be Strings for the casts in getView.
	 */
	public ThirdTagListAdapter(RecentEventActivity activity, ArrayList items) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	private LayoutInflater inflater = null;
	private ArrayList items = null;

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so an id changes when items are inserted or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ThirdTagViewHolder holder;
		// A null convertView leads to inflating a row and caching its three views in the tag. A
		// recycled row reads its holder back from the tag.
		if (convertView == null) {
			holder = new ThirdTagViewHolder();
			view = inflater.inflate(R.layout.item_industry, null);
			holder.rowLayout = (RelativeLayout) view.findViewById(R.id.single_line_list_item);
			holder.titleView = (TextView) view.findViewById(R.id.single_line_list_item_delgate_name);
			holder.iconView = (ImageView) view.findViewById(R.id.single_line_list_item_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ThirdTagViewHolder) convertView.getTag();
		}
		// Example with two items where the first is selected: row 0 gets row_layout_bg_0384, and
		// row 1 is an unselected last row and gets layout_bg_02dc.
		if(position==0){
			// A single item matches position 0 before the last-row test, so it gets the sole-row
			// background layout_bg_0316.
			if(items.size()==1){
				// selectedStatus must be non-null, since equals is called on it.
				if(activity.selectedStatus.equals(items.get(position))){
					holder.rowLayout.setBackgroundResource(R.drawable.row_layout_bg_0384);
				}else{
					holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_0316);
				}
			}else{
				if(activity.selectedStatus.equals(items.get(position))){
					holder.rowLayout.setBackgroundResource(R.drawable.row_layout_bg_0384);
				}else{
					holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_0310);
				}
			}	
		}else if(position==items.size()-1){
			if(activity.selectedStatus.equals(items.get(position))){
				holder.rowLayout.setBackgroundResource(R.drawable.selector_publish_personal_dynamic);
			}else{
				holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_02dc);
			}
		}else{
			if(activity.selectedStatus.equals(items.get(position))){
				holder.rowLayout.setBackgroundResource(R.drawable.selector_publish_personal_dynamic);
			}else{
				holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_02d6);
			}
		}
		// The icon is hidden on every bind, including recycled rows.
		holder.iconView.setVisibility(View.GONE);
		holder.titleView.setText((CharSequence)items.get(position));
		// Each bind replaces the click listener with one for the current position, so a recycled
		// row does not keep its old index.
		holder.rowLayout.setOnClickListener(new CategoryFilterListener(activity, position));
		return view;
	}
}
