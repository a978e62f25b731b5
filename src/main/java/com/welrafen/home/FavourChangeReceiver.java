/*
 * Keeps the list in FavourActivity in step with broadcasts sent elsewhere in the app, matching
 * entries by the "content_id" extra. A deletion removes the matching rows and then shows or hides
 * the empty layout; the favour and collect actions set the item's flag to "Y" or "N". Each change
 * is followed by a call to the adapter's notifyDataSetChanged so the list redraws.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.bean.DynamicItem3;

final class FavourChangeReceiver extends BroadcastReceiver {
	private FavourActivity activity;

	FavourChangeReceiver(FavourActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("delete_personal_dynamic")) {
			int i = 0;
			while (i < this.activity.items.size()) {
				// Compares the item's content id against the broadcast's extra; a match is removed
				// in place and the adapter is told at once.
				if (this.activity.items.get(i).getContentId().equals(intent.getStringExtra("content_id"))) {
					this.activity.items.remove(i);
					this.activity.adapter.notifyDataSetChanged();
				}
				i++;
			}
			// The empty layout is shown when no entries remain after the deletion and hidden
			// otherwise.
			if (this.activity.items.size() == 0) {
				this.activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				this.activity.emptyLayout.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("favour_add")) {
			for (int i = 0; i < this.activity.items.size(); i++) {
				DynamicItem3 item = this.activity.items.get(i);
				// Every entry whose content id matches is updated, so duplicates of one post all
				// change, and the adapter is told once per match.
				if (intent.getStringExtra("content_id").equals(item.getContentId())) {
					item.setFavour("Y");
					this.activity.adapter.notifyDataSetChanged();
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int i = 0; i < this.activity.items.size(); i++) {
				DynamicItem3 item = this.activity.items.get(i);
				if (intent.getStringExtra("content_id").equals(item.getContentId())) {
					item.setFavour("N");
					this.activity.adapter.notifyDataSetChanged();
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			for (int i = 0; i < this.activity.items.size(); i++) {
				DynamicItem3 item = this.activity.items.get(i);
				if (intent.getStringExtra("content_id").equals(item.getContentId())) {
					item.setCollected("N");
					this.activity.adapter.notifyDataSetChanged();
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int i = 0; i < this.activity.items.size(); i++) {
				DynamicItem3 item = this.activity.items.get(i);
				if (intent.getStringExtra("content_id").equals(item.getContentId())) {
					item.setCollected("Y");
					this.activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
