/*
 * Keeps the supply list's favour and collect state in step with broadcasts that carry a content_id
 * extra. For each recognised action it scans activity.items for the first entry whose id equals
 * that extra. It updates that entry, refreshes listAdapter and stops. An id that matches no entry,
 * or an unknown action, changes nothing.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FavourCollectReceiver extends BroadcastReceiver {
	
	private DemandInfoSupplyInfoActivity activity = null;
	
	
	// 构造方法
	FavourCollectReceiver(DemandInfoSupplyInfoActivity a) {
		activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// favour_add raises the count, which is stored as a decimal string, so "7" becomes "8",
		// and marks the item "Y"; a non-numeric count throws NumberFormatException out of
		// onReceive.
		if (intent.getAction().equals("favour_add")) {
			for (int i=0; i<activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					int count = Integer.parseInt(activity.items.get(i).getFavourCount()) + 1;
					activity.items.get(i).setFavourCount("" + count);
					activity.items.get(i).setFavour("Y");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			// favour_cancel lowers the count by one, so "8" becomes "7", and sets the flag to "N".
			for (int i=0; i<activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					int count = Integer.parseInt(activity.items.get(i).getFavourCount()) - 1;
					activity.items.get(i).setFavourCount("" + count);
					activity.items.get(i).setFavour("N");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			// The collect actions only switch the collected flag between "Y" and "N"; no count is
			// kept for them.
			for (int i=0; i<activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					activity.items.get(i).setCollected("N");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int i=0; i<activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					activity.items.get(i).setCollected("Y");
					activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
