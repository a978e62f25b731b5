/*
 * Handles one broadcast at a time against PersonalDynamicActivity's dynamicList and adapter. The
 * refresh action calls into the list's refresh methods; every other action looks for the row whose
 * id equals the content_id extra. Only the first matching row is changed, then the adapter is told
 * to redraw.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

/**
 * Keeps the personal dynamics list in step with the rest of the app: a refresh request reloads
 * it, a deleted post leaves it, and likes and collects made elsewhere (content_id extra) update
 * the matching row.
 */
final class PersonalDynamicReceiver extends BroadcastReceiver {
	private PersonalDynamicActivity activity = null;

	PersonalDynamicReceiver(PersonalDynamicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("list_onrefresh_personal_dynamic")) {
			// only when the list is idle (state 3), as the other home lists do
			if (activity.listView.getRefreshState() == 3) {
				activity.listView.onRefreshStart();
				activity.onRefresh();
			}
			return;
		}
		String contentId = intent.getStringExtra("content_id");
		// Without a content_id extra no row matches, so no row changes. A delete action still runs
		// the empty check below.
		for (int i = 0; i < activity.dynamicList.size(); i++) {
			DynamicItem item = (DynamicItem) activity.dynamicList.get(i);
			if (contentId == null || !contentId.equals(item.getId())) {
				continue;
			}
			if (action.equals("delete_personal_dynamic")) {
				// Removing inside the index loop is allowed only because the break below ends the
				// loop right after.
				activity.dynamicList.remove(i);
			} else if (action.equals("favour_add") || action.equals("favour_cancel")) {
				boolean add = action.equals("favour_add");
				// The stored count must parse as an int. For example, "5" with favour_add becomes
				// "6", and with favour_cancel becomes "4".
				int count = Integer.parseInt(item.getFavourCounts()) + (add ? 1 : -1);
				item.setFavourCounts("" + count);
				item.setFavour(add ? "Y" : "N");
			} else if (action.equals("collect_add")) {
				item.setCollected("Y");
			} else if (action.equals("collect_cancel")) {
				item.setCollected("N");
			}
			// The redraw happens only when a row matched; unmatched broadcasts leave the list
			// untouched.
			activity.adapter.notifyDataSetChanged();
			break;
		}
		// The empty layout is shown when the last post is deleted and hidden otherwise.
		if (action.equals("delete_personal_dynamic")) {
			activity.emptyLayout.setVisibility(activity.dynamicList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
