package com.welrafen.picture;

import android.widget.CompoundButton;

import com.welrafen.R;

/**
 * Changes the activity's selectedPaths when a row's checkbox is toggled.
 */
final class SelectionListener implements CompoundButton.OnCheckedChangeListener {

	private LocalGalleryActivity activity = null;
	private String path = null;
	
	
	
	
	public SelectionListener(LocalGalleryActivity lga ,String path) {
		this.activity = lga;
		this.path = path;
	}




	@Override
	public final void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// On check, the listener adds the row's path to selectedPaths; on uncheck, it removes it.
		if(arg1==true){
			activity.selectedPaths.add(path);
		}
		else{
			activity.selectedPaths.remove(path);
		}
		// Rebinding lets bindView enable or disable the other checkboxes against maxSelectCount.
		this.activity.adapter.notifyDataSetChanged();
		
		// The confirm button is enabled and uses the select text colours only while at least one
		// path is selected; otherwise it is disabled and grey.
		if(activity.selectedPaths.size()>0){
			activity.confirmButton.setTextColor(activity.getResources().getColorStateList(R.color.select_text_color));
			activity.confirmButton.setEnabled(true);
		}
		else{
			activity.confirmButton.setEnabled(false);
			activity.confirmButton.setTextColor(activity.getResources().getColor(R.color.grey));
		}
		
	}

}
