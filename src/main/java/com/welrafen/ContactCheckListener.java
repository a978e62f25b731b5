/*
 * Keeps one contact row's checkbox in step with the activity's selection. Each change adds or
 * removes that row's user id in selectedUserIds, stores the flag on the item and redraws the list.
 * It then enables the confirm button only while at least one id is selected.
 */
package com.welrafen;

import android.widget.CompoundButton;

import com.welrafen.model.FriendApply;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private AddMobileContactsActivity activity;
  
	/**
	 * Index into activity.contactItems, fixed when the adapter binds the row.
	 */
	private int position;

	public ContactCheckListener(AddMobileContactsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
	  if (isChecked) 
	  {
		  this.activity.selectedUserIds.add(((FriendApply)this.activity.contactItems.get(this.position)).getUserId());
	  } 
	  else 
	  {
		  this.activity.selectedUserIds.remove(((FriendApply)this.activity.contactItems.get(this.position)).getUserId());
	  }
    
	  ((FriendApply)this.activity.contactItems.get(this.position)).setChecked(isChecked);
	  this.activity.contactAdapter.notifyDataSetChanged();
	  if(this.activity.selectedUserIds.size()>0)
	  {
		  this.activity.confirmButton.setBackgroundResource(R.drawable.btn_custom_selector);
		  this.activity.confirmButton.setEnabled(true);
	}
	else
	{
		this.activity.confirmButton.setEnabled(false);
		this.activity.confirmButton.setBackgroundResource(R.drawable.btn_disable);
	}

  }
}
