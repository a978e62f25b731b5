package com.welrafen.home;

import android.widget.CompoundButton;

import com.welrafen.model.GroupInfo;

final class GroupCheckChangeListener implements CompoundButton.OnCheckedChangeListener{
	
	private FiltrateGroupActivity activity;
	private int position;
	
	public GroupCheckChangeListener(FiltrateGroupActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}

	/**
	 * Mirrors the checkbox into selectedIds and into the group's checked flag, which getView
	 * reads when the row is rebound.
	 */
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if(isChecked){
			activity.selectedIds.add(((GroupInfo)activity.groupItems.get(position)).getGroupId());
			((GroupInfo)activity.groupItems.get(position)).setChecked(true);
		}else{
			activity.selectedIds.remove(((GroupInfo)activity.groupItems.get(position)).getGroupId());
			((GroupInfo)activity.groupItems.get(position)).setChecked(false);
		}
		
		// getView detaches listeners before restoring state, so this redraw does not call back
		// here.
		activity.adapter.notifyDataSetChanged();
	}

}
