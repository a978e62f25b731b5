/*
 * Keeps the activity's selectedIds list and the GroupInfo's checked flag in step when a row's
 * checkbox changes, then redraws the list.
 */
package com.welrafen.home;

import android.widget.CompoundButton;

import com.welrafen.model.GroupInfo;

final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {

	private FiltrateGroupActivity activity = null;
	
	/**
	 * Index into groupItems, -1 until the constructor sets it.
	 */
	private int position = -1;
	
	public GroupCheckListener(FiltrateGroupActivity context,int position) {
		this.activity = context;
		this.position = position;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			// 选中的
			activity.selectedIds.add(((GroupInfo)activity.groupItems.get(position)).getGroupId());
			((GroupInfo)activity.groupItems.get(position)).setChecked(true);
		} else {
			activity.selectedIds.remove(((GroupInfo)activity.groupItems.get(position)).getGroupId());
			((GroupInfo)activity.groupItems.get(position)).setChecked(false);
		}
		
		activity.adapter.notifyDataSetChanged();
	}
}
