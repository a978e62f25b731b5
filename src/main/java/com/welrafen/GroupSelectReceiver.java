package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.data2.Contact;

/**
 * Keeps BodyTabActivity's group switcher in step: a group the user starts following is added, a
 * group the user stops following is taken out, and a screen's back key closes the open panel.
 */
final class GroupSelectReceiver extends BroadcastReceiver {

	private BodyTabActivity activity;

	GroupSelectReceiver(BodyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("body_group_select_hide")) {
			if (activity.groupSelectPanel.getVisibility() == View.VISIBLE) {
				activity.onClick(activity.groupSelectMask);
			}
			return;
		}
		String groupId = intent.getStringExtra("group_id");
		if (groupId == null) {
			return;
		}
		int found = -1;
		for (int i = 1; i < activity.groupList.size(); i++) {
			if (groupId.equals(activity.groupList.get(i).getName())) {
				found = i;
				break;
			}
		}
		if (action.equals("group_home_add_new") && found < 0) {
			Contact contact = new Contact();
			contact.setName(groupId);
			contact.setPhone(intent.getStringExtra("group_name"));
			contact.setMail("false");
			activity.groupList.add(contact);
			activity.dbHelper.insertGroupSelectIfAbsent(activity.userSession.getUserId(), groupId,
					intent.getStringExtra("group_name"));
		} else if (action.equals("group_home_delete_old") && found > 0) {
			boolean wasSelected = "true".equals(activity.groupList.get(found).getMail());
			activity.groupList.remove(found);
			activity.dbHelper.removeUnselectedGroups(activity.userSession.getUserId(), new String[] { groupId });
			activity.groupCache.remove(groupId);
			if (wasSelected) {
				// The shown group is gone: the switcher falls back to the home entry.
				activity.groupList.get(0).setMail("true");
				activity.selectedGroupIndex = 0;
				activity.isHomeSelected = true;
				activity.selectedGroupId = "0";
				activity.selectedGroupName = activity.groupList.get(0).getPhone();
				Intent selected = new Intent();
				selected.setAction("home_group_selected");
				selected.putExtra("is_selected_home", true);
				selected.putExtra("group_id_selected", activity.selectedGroupId);
				selected.putExtra("group_name_selected", activity.selectedGroupName);
				activity.sendBroadcast(selected);
			} else if (activity.selectedGroupIndex > found) {
				activity.selectedGroupIndex--;
			}
		}
		activity.groupAdapter.notifyDataSetChanged();
	}
}
