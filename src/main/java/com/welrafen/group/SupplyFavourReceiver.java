/*
 * Keeps the supply list in GroupSupplyInfoActivity in step with favour and collect broadcasts. For
 * each of the actions favour_add, favour_cancel, collect_add and collect_cancel, it looks for the
 * first entry in activity.supplyList whose id equals the content_id extra. It changes that entry,
 * refreshes activity.adapter and stops. A content_id not found in the list changes nothing.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.model.SupplyInfo;

final class SupplyFavourReceiver extends BroadcastReceiver{
	private GroupSupplyInfoActivity activity = null;
	
	SupplyFavourReceiver(GroupSupplyInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("favour_add")) {
			for (int i = 0; i < activity.supplyList.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) activity.supplyList.get(i)).getId())) {
					// The favour count is held as a decimal string, so it is parsed, raised by one
					// and written back: "5" becomes "6". A non-numeric count throws out of
					// onReceive.
					int likeNum = Integer.parseInt(((SupplyInfo) activity.supplyList.get(i)).getFavourCount()) + 1;
					((SupplyInfo) activity.supplyList.get(i)).setFavourCount(String.valueOf(likeNum));
					((SupplyInfo) activity.supplyList.get(i)).setFavour("Y");
					activity.adapter.notifyDataSetChanged();
					// Returning after the first match leaves any later entry with the same id
					// untouched.
					return;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int i = 0; i < activity.supplyList.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) activity.supplyList.get(i)).getId())) {
					// Lowers the count the same way, "5" to "4", and marks the entry as not
					// favoured with "N".
					int likeNum = Integer.parseInt(((SupplyInfo) activity.supplyList.get(i)).getFavourCount()) - 1;
					((SupplyInfo) activity.supplyList.get(i)).setFavourCount(String.valueOf(likeNum));
					((SupplyInfo) activity.supplyList.get(i)).setFavour("N");
					activity.adapter.notifyDataSetChanged();
					return;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			for (int i = 0; i < activity.supplyList.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) activity.supplyList.get(i)).getId())) {
					((SupplyInfo) activity.supplyList.get(i)).setCollected("N");
					// A collect change sets only the Y/N flag; no collect count is kept here.
					activity.adapter.notifyDataSetChanged();
					return;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int i = 0; i < activity.supplyList.size(); i++) {
				if (intent.getStringExtra("content_id").equals(((SupplyInfo) activity.supplyList.get(i)).getId())) {
					((SupplyInfo) activity.supplyList.get(i)).setCollected("Y");
					activity.adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}
	
}
