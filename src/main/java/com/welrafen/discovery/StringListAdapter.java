/*
 * Feeds a list view with single-string rows built from the strings given to the constructor, and
 * marks the one equal to the activity's selectedArea. It follows the same pattern as
 * IndexedListAdapter: rows reuse recycled views through a StringItemHolder tag and pick a
 * rounded-box background from their position and selection. The check icon is hidden, and each row
 * gets a CitySelectListener that carries the row's own string.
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

final class StringListAdapter extends BaseAdapter {
    private RecentEventActivity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Raw list of the constructor's strings; each element is cast back to String when a row is
	 * bound.
	 */
	private ArrayList items = null;

	public StringListAdapter(RecentEventActivity activity, ArrayList<String> items) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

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
        // The position doubles as the id, so ids track the list order, not the strings.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StringItemHolder holder;
        View view = null;
        
        // A new row is inflated and its views looked up once; a recycled row recovers its holder
        // from the tag.
        if (convertView == null) {
        	holder = new StringItemHolder();
        	view = inflater.inflate(R.layout.widget_select_item, null);
        	
        	holder.container = (RelativeLayout)view.findViewById(R.id.layout_main_content);
        	holder.label = (TextView)view.findViewById(R.id.text_label);
        	holder.icon = (ImageView)view.findViewById(R.id.image_selected);
        	
        	view.setTag(holder);
        }else {
        	holder = (StringItemHolder)convertView.getTag();
        	view = convertView;
        }
        
        // Needs a non-null selectedArea. A lone item gets a full box; otherwise the first row uses
        // the top box, the last row the bottom box and the rest the middle box. A selected row
        // switches to a pressed gray box, full for the first row and bottom-shaped elsewhere. With
        // A, B, C and A selected, A is full pressed gray, B gets the middle selector and C the
        // bottom selector.
        if (position == 0) {
        	if (items.size() == 1) {
        		if (activity.selectedArea.equals(items.get(position))) {
        			holder.container.setBackgroundResource(R.drawable.gray_box_full_pressed);
        		}else {
        			holder.container.setBackgroundResource(R.drawable.white_box_full_selector);
        		}
        	}else {
        		if (activity.selectedArea.equals(items.get(position))) {
        			holder.container.setBackgroundResource(R.drawable.gray_box_full_pressed);
        		}else {
        			holder.container.setBackgroundResource(R.drawable.white_box_top_selector);
        		}
        	}
        }else {
        	if (position == items.size() - 1) {
        		if (activity.selectedArea.equals(items.get(position))) {
        			holder.container.setBackgroundResource(R.drawable.gray_box_bottom_pressed);
        		}else {
        			holder.container.setBackgroundResource(R.drawable.white_box_bottom_selector);
        		}
        	}else {
        		if (activity.selectedArea.equals(items.get(position))) {
        			holder.container.setBackgroundResource(R.drawable.gray_box_bottom_pressed);
        		}else {
        			holder.container.setBackgroundResource(R.drawable.white_box_middle_selector);
        		}
        	}
        }
        
        // Hidden on every bind, so the check image never appears in these rows.
        holder.icon.setVisibility(View.GONE);
        
        holder.label.setText((String)items.get(position));
        
        // The listener receives the row's string itself, not its position.
        holder.container.setOnClickListener(new CitySelectListener(activity, (String)items.get(position)));
        
        return view;
    }
}
