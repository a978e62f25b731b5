/*
 * Keeps the activity's demand list in step with broadcasts from other screens, finding items by
 * the "content_id" extra. A delete removes the matching item and switches the empty view to match
 * the new size. Favour and collect actions change the item's flags and favour count in place. Each
 * loop stops at its first match and refreshes the adapter only when an item changed. Actions that
 * none of the branches name are ignored.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DemandInfoUpdateReceiver extends BroadcastReceiver {

	private MyDemandInfoActivity activity = null;

	DemandInfoUpdateReceiver(MyDemandInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(
			Context context, Intent intent) {
		if (intent.getAction().equals("delete_demand_info")) {
			for (int i = 0; i < activity.demandItems.size(); i ++) {
				if (activity.demandItems.get(i).getId().equals(intent.getStringExtra("content_id"))) {
					// After a removal the loop breaks at once, so the index shift caused by
					// remove() never reaches a later iteration.
					activity.demandItems.remove(i);
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
			// The empty view is updated even when no item matched, so it always reflects the
			// list's current size.
			if (activity.demandItems.size() == 0) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				activity.emptyLayout.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("favour_add")) {
			for (int i = 0; i < activity.demandItems.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.demandItems.get(i).getId())) {
					// The favour count is held as a decimal string. It is parsed, raised by one
					// and written back, so "7" becomes "8". A non-numeric count makes parseInt
					// throw.
					int num = Integer.parseInt(activity.demandItems.get(i).getFavourCounts()) + 1;
					activity.demandItems.get(i).setFavourCounts("" + num);
					activity.demandItems.get(i).setFavour("Y");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int i = 0; i < activity.demandItems.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.demandItems.get(i).getId())) {
					// The same string round trip in reverse takes one away, so "8" becomes "7",
					// and the favour flag is set back to "N".
					int num = Integer.parseInt(activity.demandItems.get(i).getFavourCounts()) - 1;
					activity.demandItems.get(i).setFavourCounts("" + num);
					activity.demandItems.get(i).setFavour("N");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			for (int i = 0; i < activity.demandItems.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.demandItems.get(i).getId())) {
					// Collect changes only the "Y"/"N" flag; no count is kept for it.
					activity.demandItems.get(i).setCollected("N");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int i = 0; i < activity.demandItems.size(); i ++) {
				if (intent.getStringExtra("content_id").equals(activity.demandItems.get(i).getId())) {
					activity.demandItems.get(i).setCollected("Y");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

}
