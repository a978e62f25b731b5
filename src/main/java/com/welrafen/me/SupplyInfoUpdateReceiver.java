/*
 * Applies broadcasts from other screens to the activity's supply list, matching items by the
 * "content_id" extra. A delete removes the matching item and then sets the empty view from the
 * list's size. Favour actions change the item's favour flag and its counter, which is held as a
 * decimal string. Collect actions change only the collected flag. Each loop ends at its first
 * match, and only a match triggers an adapter refresh.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SupplyInfoUpdateReceiver extends BroadcastReceiver {

	private MySupplyInfoActivity activity = null;

	SupplyInfoUpdateReceiver(MySupplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(
			Context context, Intent intent) {
		if (intent.getAction().equals("delete_supply_info")) {
			for (int i = 0; i < activity.items.size(); i ++) {
				if (activity.items.get(i).getId().equals(intent.getStringExtra("content_id"))) {
					// Breaking right after the removal keeps the shifted indices from being
					// walked.
					activity.items.remove(i);
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
			// This check runs whether or not anything was removed.
			if (activity.items.size() == 0) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				activity.emptyLayout.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("favour_add")) {
			for (int i = 0; i < activity.items.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					// For example, a count of "3" is parsed, raised to 4 and stored back as "4". A
					// non-numeric count makes parseInt throw.
					int num = Integer.parseInt(activity.items.get(i).getFavourCount()) + 1;
					activity.items.get(i).setFavourCount("" + num);
					activity.items.get(i).setFavour("Y");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int i = 0; i < activity.items.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					// The reverse case: "4" becomes "3", and the favour flag goes back to "N".
					int num = Integer.parseInt(activity.items.get(i).getFavourCount()) - 1;
					activity.items.get(i).setFavourCount("" + num);
					activity.items.get(i).setFavour("N");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			for (int i = 0; i < activity.items.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					activity.items.get(i).setCollected("N");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int i = 0; i < activity.items.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					activity.items.get(i).setCollected("Y");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

}
