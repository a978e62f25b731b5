/*
 * Keeps one group's checkbox in sync with the activity, adding the group id to selectedGroupIds
 * when the box is checked and removing it when the box is cleared. It then stores the flag on the
 * item and refreshes the adapter, so rebinding shows the stored state.
 */
package com.welrafen;

import android.widget.CompoundButton;

/**
 * 圈子的选中按钮监听器
 */
final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    private JoinGroupActivity activity=null;
    private int position;

	public GroupCheckListener(JoinGroupActivity activity,int position)
    {
    	this.activity=activity;
    	this.position=position;
    }
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked==true)
		{
			// The position was fixed when the listener was made, so it must still point at the
			// same item in joinGroups.
			activity.selectedGroupIds.add(activity.joinGroups.get(position).getGroupId());
		}else{
			activity.selectedGroupIds.remove(activity.joinGroups.get(position).getGroupId());
		}
		activity.joinGroups.get(position).setChecked(isChecked);
		//更新列表
		activity.adapter.notifyDataSetChanged();
		
	}

}
