/*
 * Backs an expandable list whose groups are Section objects and whose children are KeyValue
 * entries. A group row shows the section title and a toggle button whose icon follows the
 * section's expanded flag. Tapping the toggle only reports the group position to
 * GroupActionListener; nothing in this adapter changes the flag. A child row shows the entry's
 * value, and tapping it opens GroupInfoActivity for the entry's key through
 * GroupInfoClickListener, which uses this adapter's context.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data2.KeyValue;
import com.welrafen.data2.Section;

import java.util.ArrayList;

public final class ExpandableGroupAdapter extends BaseExpandableListAdapter {
	/**
	 * Package-visible because GroupInfoClickListener starts activities from it.
	 */
	Context context = null;
	private ArrayList groups = null;
	/**
	 * Read by GroupToggleClickListener. When it is null, tapping a toggle does nothing.
	 */
	GroupActionListener listener = null;
	
	public ExpandableGroupAdapter(Context context, ArrayList groups) {
		this.context = context;
		this.groups = groups;
	}
	
	public final void setListener(GroupActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return ((Section)(groups.get(groupPosition))).getItems().get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.item_expandable_group, null);
			holder.label = (TextView)convertView.findViewById(R.style.view_label);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder)convertView.getTag();
		}
		
		KeyValue item = ((KeyValue)((Section)(groups.get(groupPosition))).getItems().get(childPosition));
		String text = ((KeyValue)((Section)(groups.get(groupPosition))).getItems().get(childPosition)).getValue();
		// A null value and the literal text "null" both display as empty text.
		if (text == null || text.equals("null")) {
			text = "";
		}
		holder.label.setText(text);
		
		// The label itself takes the tap, through a listener bound to this child's entry.
		holder.label.setOnClickListener(new GroupInfoClickListener(this, item));
		
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((Section)(groups.get(groupPosition))).getItems().size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.item_expandable_group_2, null);
			holder.title = (TextView)convertView.findViewById(R.style.view_subtitle_view);
			holder.toggleButton = (Button)convertView.findViewById(R.style.view_toggle_button);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		
		holder.title.setText(((Section)(groups.get(groupPosition))).getTitle());
		
		// A new listener on every bind captures this group's position. The icon reflects only the
		// flag as it was when the row was last drawn.
		holder.toggleButton.setOnClickListener(new GroupToggleClickListener(this, groupPosition));
		if (((Section)(groups.get(groupPosition))).isExpanded()) {
			holder.toggleButton.setBackgroundResource(R.drawable.collapse_72_normal);
		} else {
			holder.toggleButton.setBackgroundResource(R.drawable.expand_72_normal);
		}

		return convertView;
	}

	/**
	 * Ids are plain positions, so they shift whenever sections are inserted or removed.
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
