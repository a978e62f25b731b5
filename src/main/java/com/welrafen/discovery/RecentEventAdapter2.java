/*
 * Lists category names in the category popup and gives each row a position-dependent background.
 * The first, middle and last rows use different drawables, with selected variants where the row's
 * text equals activity.selectedCategory. Each row also gets a CategorySelectListener bound to its
 * position.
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

final class RecentEventAdapter2 extends BaseAdapter {
	private LayoutInflater inflater = null;
	private RecentEventActivity activity = null;
	/**
	 * Category names in display order; CategorySelectListener reads statusOptions and categoryIds
	 * at the row's position, so this list must be in the same order as both.
	 */
	private ArrayList items = null;
	
	public RecentEventAdapter2(final RecentEventActivity activity, ArrayList items) {
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable if the list changes.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder2 holder = null;
		
		// A new row is inflated and its views are looked up only once; recycled rows get the
		// cached holder back from their tag.
		if(convertView == null) {
			holder = new EventViewHolder2();
			
			// Inflated without a parent, so any layout params on the root view are not applied.
			convertView = inflater.inflate(R.layout.recent_event_item2, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.event_item_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.category_item_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.category_item_select);
			
			convertView.setTag(holder);
		}
		else {
			holder = (EventViewHolder2) convertView.getTag();
		}
		
		// A single-item list uses the single-row drawable when unselected; with more items,
		// position 0 uses the top drawable.
		if(position == 0) {
			if(items.size() == 1) {
				if(activity.selectedCategory.equals(items.get(position))) {
					holder.itemLayout.setBackgroundResource(R.drawable.top_list_selected_item);
				}
				else {
					holder.itemLayout.setBackgroundResource(R.drawable.single_list_normal_item);
				}
			}
			else {
				if(activity.selectedCategory.equals(items.get(position))) {
					holder.itemLayout.setBackgroundResource(R.drawable.top_list_selected_item);
				}
				else {
					holder.itemLayout.setBackgroundResource(R.drawable.top_list_normal_item);
				}
			}
		}
		else if(position == items.size() - 1) {
			if(activity.selectedCategory.equals(items.get(position))) {
				holder.itemLayout.setBackgroundResource(R.drawable.bottom_list_selected_item);
			}
			else {
				holder.itemLayout.setBackgroundResource(R.drawable.bottom_list_normal_item);
			}
		}
		else {
			if(activity.selectedCategory.equals(items.get(position))) {
				holder.itemLayout.setBackgroundResource(R.drawable.bottom_list_selected_item);
			}
			else {
				holder.itemLayout.setBackgroundResource(R.drawable.middle_list_normal_item);
			}
		}
		
		// The icon is hidden on every row, including recycled ones.
		holder.iconView.setVisibility(View.GONE);
		holder.titleView.setText((CharSequence) items.get(position));
		// A fresh listener is attached on every bind, so a recycled row always reports its current
		// position.
		holder.itemLayout.setOnClickListener(new CategorySelectListener(activity, position));
		
		return convertView;
	}
}
