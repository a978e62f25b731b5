/*
 * Mirrors a group row's checkbox into two index-aligned lists on VisibleRangeActivity:
 * selectedGroupIds gets the item's getName() and selectedGroupNames its getCode(). The list is
 * then redrawn.
 */
package com.welrafen;

import android.widget.CompoundButton;

import com.welrafen.model2.PagedResult;

final class FriendCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  private VisibleRangeActivity activity;
  private int position;

  public FriendCheckListener(VisibleRangeActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

	@Override
	public final void onCheckedChanged(CompoundButton checkbox, boolean isChecked) 
	{
		if (isChecked) 
		{
			this.activity.selectedGroupIds.add(((PagedResult)this.activity.dataList.get(this.position)).getName());
			this.activity.selectedGroupNames.add(((PagedResult)this.activity.dataList.get(this.position)).getCode());
		} 
		else 
		{
			// The id's index locates the matching entry so both lists lose the same slot;
			// remove(Object) drops the first equal id, which is the one at that index.
			int index = this.activity.selectedGroupIds.indexOf(((PagedResult)this.activity.dataList.get(this.position)).getName());
			if (index >= 0) {
				this.activity.selectedGroupIds.remove(((PagedResult)this.activity.dataList.get(this.position)).getName());
				this.activity.selectedGroupNames.remove(index);
			}
		}
		
		this.activity.listAdapter.notifyDataSetChanged();
	}
}
