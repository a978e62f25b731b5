/*
 * Lists the visibility choices of SelectorVisibleActivity, pairing each entry of visibleNames with
 * the same-index entry of visibleKeys. Each row shows its name, a check mark when its key equals
 * the activity's current visibleKey, and a click listener carrying that key.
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

final class SelectorAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private SelectorVisibleActivity activity;
	
	public SelectorAdapter(SelectorVisibleActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not enabled as list items; selection goes through the layout's own click
		// listener.
		return false;
	}
	
	public int getCount() {
		return activity.visibleNames.length;
	}

	public Object getItem(int position) {
		return activity.visibleNames[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		SelectorViewHolder viewHolder = null;
		if(view == null){
			viewHolder = new SelectorViewHolder();
			view = inflater.inflate(R.layout.selector_item, null);
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.selector_item__layout);
			viewHolder.titleText = (TextView) view.findViewById(R.id.selector_item__title_text);
			viewHolder.checkIcon = (ImageView) view.findViewById(R.id.selector_item__check_icon);
			view.setTag(viewHolder);
		}
		else {
			viewHolder = (SelectorViewHolder) view.getTag();
		}
		
		// The background follows list position; with a single entry, position 0 matches first, so
		// that row gets the top drawable.
		if(position == 0)
			viewHolder.layout.setBackgroundResource(R.drawable.list_top);
		else if(position == (activity.visibleNames.length - 1))
			viewHolder.layout.setBackgroundResource(R.drawable.list_bottom);
		else
			viewHolder.layout.setBackgroundResource(R.drawable.list_middle);
		
		// visibleKey must be non-null and visibleKeys at least as long as visibleNames, since
		// getCount is based on the names.
		if(activity.visibleKey.equals(activity.visibleKeys[position])){
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		}
		else viewHolder.checkIcon.setVisibility(View.GONE);
		
		viewHolder.titleText.setText(activity.visibleNames[position]);
		viewHolder.layout.setOnClickListener(new SelectorItemClickListener(activity, activity.visibleKeys[position]));
		
		return view;
	}

}
