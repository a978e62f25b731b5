package com.welrafen;

import android.widget.CompoundButton;

import com.welrafen.model.GroupInfo;

final class GroupCheckListener2 implements CompoundButton.OnCheckedChangeListener {

	private AttentGroupActivity activity;
	private int position;
	
	public GroupCheckListener2(AttentGroupActivity currentActivity,int position){
		
		this.activity=currentActivity;
		this.position=position;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		 if(isChecked){
			 activity.selectedIds.add(((GroupInfo) activity.groups.get(position)).getGroupId());
		 }else{
			 activity.selectedIds.remove(((GroupInfo) activity.groups.get(position)).getGroupId());
		 }
		 
		 ((GroupInfo) activity.groups.get(position)).setChecked(isChecked);
		 activity.groupAdapter.notifyDataSetChanged();
	}     

}
