/*
 * Supplies the rows of the area filter list in RecentEventActivity, one item_industry row per
 * string. Each row's background depends on its place in the list and on whether it equals the
 * activity's selectedArea. Rows are recycled through a FirstTagViewHolder kept in the view tag,
 * and each bind attaches a DistrictFilterListener that carries the row's area string.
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

final class FirstTagListAdapter extends BaseAdapter {

	private RecentEventActivity activity;
	
	/**
	 * The list reference is kept as given, so changes to it appear after notifyDataSetChanged. Its
	 * elements must be Strings, because getView casts them to CharSequence and String.
	 */
	public FirstTagListAdapter(RecentEventActivity activity, ArrayList items) {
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
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		FirstTagViewHolder holder;
		// A null convertView means a new row: it is inflated, its three views are looked up once
		// and cached in the tag. A recycled row reads the cached holder back.
		if (convertView == null) {
			holder = new FirstTagViewHolder();
			view = inflater.inflate(R.layout.item_industry, null);
			holder.rowLayout = (RelativeLayout) view.findViewById(R.id.single_line_list_item);
			holder.titleView = (TextView) view.findViewById(R.id.single_line_list_item_delgate_name);
			holder.iconView = (ImageView) view.findViewById(R.id.single_line_list_item_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FirstTagViewHolder) convertView.getTag();
		}
		// Example with three items and the second one selected: row 0 gets layout_bg_0310, row 1
		// is a selected middle row and gets selector_publish_personal_dynamic, and row 2 is an
		// unselected last row and gets layout_bg_02dc.
		if(position==0){
			// With a single item, position 0 is also the last position, but this branch runs
			// first, so the sole row gets layout_bg_0316 and never the last-row background.
			if(items.size()==1){
				// selectedArea must be non-null, since equals is called on it.
				if(activity.selectedArea.equals(items.get(position))){
					holder.rowLayout.setBackgroundResource(R.drawable.row_layout_bg_0384);
				}else{
					holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_0316);
				}
			}else{
				if(activity.selectedArea.equals(items.get(position))){
					holder.rowLayout.setBackgroundResource(R.drawable.row_layout_bg_0384);
				}else{
					holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_0310);
				}
			}
		}else if(position==items.size()-1){
			if(activity.selectedArea.equals(items.get(position))){
				holder.rowLayout.setBackgroundResource(R.drawable.selector_publish_personal_dynamic);
			}else{
				holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_02dc);
			}
		}else{
			if(activity.selectedArea.equals(items.get(position))){
				holder.rowLayout.setBackgroundResource(R.drawable.selector_publish_personal_dynamic);
			}else{
				holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_02d6);
			}
		}
		// The icon is hidden on every bind, so recycled rows stay hidden as well.
		holder.iconView.setVisibility(View.GONE);
		holder.titleView.setText((CharSequence)items.get(position));
		// A new listener replaces the old one on each bind, so a recycled row never keeps the area
		// of its previous position.
		holder.rowLayout.setOnClickListener(new DistrictFilterListener(activity, (String)items.get(position)));
		return view;
	}
}
