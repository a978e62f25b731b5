/*
 * Handles a tap on one group tab by reading and writing the fields of BodyTabActivity directly.
 * Each Contact's mail field holds a "true"/"false" string that marks the selected group. The tap
 * moves that marker from the previous index to the tapped one, saves the change to the database,
 * drops cached groups that are not selected and finds the selected index again. It then slides the
 * group panel out and broadcasts that it is hidden. GroupAnimationListener sends the final
 * selection when the slide ends.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.welrafen.data2.Contact;

final class BodyTabClickListener implements View.OnClickListener{
	
	
	/**
	 * Keeps the activity, the tapped Contact and its position in groupList; GroupAnimationListener
	 * reads all three later.
	 */
	public BodyTabClickListener(BodyTabActivity activity,Contact tabItem,int position)
	{
		this.tabActivity = activity;
		this.tabItem = null;
		this.tabItem = tabItem;
		this.position = position;
	}

	@Override
	public final void onClick(View view)
	{
		// The old marker is cleared before the new one is set, so a tap on the tab that is already
		// selected still ends marked "true".
		tabActivity.groupList.get(tabActivity.selectedGroupIndex).setMail("false");
		tabActivity.groupList.get(position).setMail("true");
		tabActivity.groupAdapter.notifyDataSetChanged();
		
		if (position == 0)
		{
			tabActivity.isHomeSelected = true;
			tabActivity.selectedGroupId = "";
		}
		else
		{
			tabActivity.isHomeSelected = false;
			tabActivity.selectedGroupId = tabItem.getName();
		}
		
		// Position 0 is the home entry: it is never written to the database, neither as the new
		// nor as the old selection.
		if (position != 0)
		{
			tabActivity.dbHelper.updateGroupSelected(tabActivity.userSession.getUserId(), tabActivity.groupList.get(position).getName(), "true");
		}
		
		if (tabActivity.selectedGroupIndex != 0)
		{
			tabActivity.dbHelper.updateGroupSelected(tabActivity.userSession.getUserId(), tabActivity.groupList.get(tabActivity.selectedGroupIndex).getName(), "false");
		}
		
		// This must follow the two database writes above, which still need the previous index.
		tabActivity.selectedGroupIndex = position;
		// Drop cached groups from the list and the database unless they are the selected one
		for (int i = 0; i < tabActivity.groupCache.size(); i++)
		{
			for (int j = 0; j < tabActivity.groupList.size(); j++)
			{
				if (tabActivity.groupList.get(j).getName() != null
						&& tabActivity.groupCache.get(i) != null
						&& tabActivity.groupList.get(j).getName()
								.equals(tabActivity.groupCache.get(i)))
				{
					if (tabActivity.groupList.get(j).getMail() != null
							&& tabActivity.groupList.get(j).getMail()
									.equals("true"))
					{
						continue;
					}
					tabActivity.groupList.remove(j);

					tabActivity.dbHelper.removeUnselectedGroups(tabActivity.userSession.getUserId(),
							new String[]
							{ tabActivity.groupCache.get(i) });

					// Removing cache entry i shifts the next entry into slot i, so i is stepped
					// back. The break leaves the inner loop because that entry is gone. Selected
					// groups reach continue instead and stay in both the list and the cache.
					tabActivity.groupCache.remove(i);
					i--;
					break;
				}
			}
		}

		// Removals shift indexes, so the marked entry is searched for again. In [home, A, B*] with
		// A removed, B moves from index 2 to 1.
		for (int i = 0; i < tabActivity.groupList.size(); i++)
		{
			if (tabActivity.groupList.get(i).getMail() != null
					&& tabActivity.groupList.get(i).getMail().equals("true"))
			{
				tabActivity.selectedGroupIndex = i;
				break;
			}
		}
		
		// The panel slides left by its own width over 300 ms and is set GONE at once.
		tabActivity.slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, -1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
		tabActivity.slideAnimation.setDuration(300);
		tabActivity.slideAnimation.setAnimationListener(new GroupAnimationListener(this));
		tabActivity.groupSelectPanel.startAnimation(tabActivity.slideAnimation);
		tabActivity.groupSelectPanel.setVisibility(View.GONE);
		
		tabActivity.fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
		tabActivity.fadeAnimation.setDuration(600);
		tabActivity.fadeAnimation.setAnimationListener(tabActivity.fadeListener);
		tabActivity.groupSelectMask.setVisibility(View.GONE);
		
		Intent intent = new Intent();
		intent.setAction("body_group_select_show_or_hide");
		intent.putExtra("is_body_group_select_show", false);
		tabActivity.sendBroadcast(intent);
	}
	
	BodyTabActivity tabActivity;
	Contact			tabItem;
	int				position;
}
