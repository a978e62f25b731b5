/*
 * Keeps the supply list in OtherSupplyInfoActivity in step with favour and collect changes that
 * are broadcast from elsewhere. Each of the four actions finds the first item in activity.items
 * whose id equals the "content_id" extra, updates it, asks the activity's adapter to rebind the
 * rows, and stops. With no match nothing changes or redraws. SupplyInfoAdapter reads this same
 * items list, so the new flags and counts show on the next draw.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.model.SupplyInfo;

final class FavourCollectReceiver extends BroadcastReceiver {
	private OtherSupplyInfoActivity activity = null;

	FavourCollectReceiver(OtherSupplyInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("favour_add")) {
			for (int i = 0; i < this.activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) this.activity.items.get(i)).getId())) {
					// The count is stored as a decimal string, so it is parsed, changed and
					// written back: "5" becomes "6" here and "4" on cancel.
					int favourCount = Integer.parseInt(((SupplyInfo) this.activity.items.get(i)).getFavourCount()) + 1;

					((SupplyInfo) this.activity.items.get(i)).setFavourCount(favourCount + "");
					((SupplyInfo) this.activity.items.get(i)).setFavour("Y");

					this.activity.adapter.notifyDataSetChanged();

					return;
				}

			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int i = 0; i < this.activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) this.activity.items.get(i)).getId())) {
					int favourCount = Integer.parseInt(((SupplyInfo) this.activity.items.get(i)).getFavourCount()) - 1;

					((SupplyInfo) this.activity.items.get(i)).setFavourCount(favourCount + "");
					((SupplyInfo) this.activity.items.get(i)).setFavour("N");

					this.activity.adapter.notifyDataSetChanged();

					return;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			// Collect actions only flip the flag; no collect count is kept.
			for (int i = 0; i < this.activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) this.activity.items.get(i)).getId())) {
					((SupplyInfo) this.activity.items.get(i)).setCollected("N");

					this.activity.adapter.notifyDataSetChanged();

					return;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int i = 0; i < this.activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) this.activity.items.get(i)).getId())) {
					((SupplyInfo) this.activity.items.get(i)).setCollected("Y");

					this.activity.adapter.notifyDataSetChanged();

					return;
				}
			}
		}
	}
}
