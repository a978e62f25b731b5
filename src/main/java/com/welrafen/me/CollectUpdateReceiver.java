/*
 * Keeps MyCollectActivity's collect and search lists in step with broadcasts sent elsewhere in the
 * app. Four refresh actions replace the adapter and start a fresh load. Delete actions drop a
 * matching row and toggle the empty view. Favour and collect actions change flags and counts on
 * rows whose id equals the intent's "content_id" extra. Each scan stops at its first match, so at
 * most one row per list changes.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.UserSession;

final class CollectUpdateReceiver extends BroadcastReceiver {
	private MyCollectActivity activity = null;

	CollectUpdateReceiver(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any of these four actions triggers a full reload; the rest of the chain edits single
		// rows, and any other action is ignored.
		if (intent.getAction().equals("list_onrefresh_all")
				|| intent.getAction().equals("filtrate_group_success")
				|| intent.getAction().equals("cancel_attent_group")
				|| intent.getAction().equals("attent_group")) {
			// The reload only happens when the list's refresh state is 3; in any other state the
			// broadcast is dropped and not retried later.
			if (activity.collectListView.getRefreshState() == 3) {
				activity.collectAdapter = new MyCollectAdapter(activity);
				activity.collectListView.setAdapter(activity.collectAdapter);
				activity.collectListView.onRefreshStart();
				String userId = activity.userSession.getAccount();
				String accessToken = activity.userSession.getEncryptPwd();
				String sessionId = activity.userSession.getSessionId();
				String deviceId = activity.userSession.getAndroidToken();
				String groupId = "welrafen";
				String resultType = "0";
				String contentId = "";
				// The old loadingState object, which earlier tasks were handed, is set to false
				// before being replaced, and the new task gets a fresh object set to true, so a
				// task still running from a previous load holds a flag that now reads false.
				activity.loadingState.setLoggedIn(false);
				activity.loadingState = new UserSession();
				activity.loadingState.setLoggedIn(true);
				activity.loadCollectTask = new CollectLoadTask2(activity,
						activity.loadingState);
				activity.loadCollectTask.execute(userId, accessToken, sessionId,
						deviceId, groupId, resultType, contentId);
			}
		} else if (intent.getAction().equals("delete_personal_dynamic")) {
			// Removes only the first row whose id equals the extra; breaking right after the
			// remove also stops the loop from reading indexes that the removal shifted.
			for (int i = 0; i < activity.collectItems.size(); i++) {
				if (activity.collectItems.get(i).getId()
						.equals(intent.getStringExtra
								("content_id"))) {
					activity.collectItems.remove(i);
					activity.collectAdapter.notifyDataSetChanged();
					break;
				}
			}
			// Runs even when nothing matched, so the empty view always reflects the list's current
			// size.
			if (activity.collectItems.size() == 0) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				activity.emptyLayout.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("delete_demand_info")) {
			// A row is removed only if it is a "resource" of type "demand" with the given id, so a
			// row of another type that shares the id stays.
			for (int i = 0; i < activity.collectItems.size(); i++) {
				if (activity.collectItems.get(i).getType()
						.equals("resource")
						&& activity.collectItems.get(i).getResourcesType()
								.equals("demand")
						&& activity.collectItems.get(i).getId()
								.equals(intent.getStringExtra
										("content_id"))) {
					activity.collectItems.remove(i);
					activity.collectAdapter.notifyDataSetChanged();
					break;
				}
			}
			if (activity.collectItems.size() == 0) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				activity.emptyLayout.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("delete_supply_info")) {
			// Same as the demand case, but it matches resources of type "supply".
			for (int i = 0; i < activity.collectItems.size(); i++) {
				if (activity.collectItems.get(i).getType()
						.equals("resource")
						&& activity.collectItems.get(i).getResourcesType()
								.equals("supply")
						&& activity.collectItems.get(i).getId()
								.equals(intent.getStringExtra
										("content_id"))) {
					activity.collectItems.remove(i);
					activity.collectAdapter.notifyDataSetChanged();
					break;
				}
			}
			if (activity.collectItems.size() == 0) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				activity.emptyLayout.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("favour_add")) {
			// The favour count is stored as a string: a row reading "4" becomes "5" and is flagged
			// "Y"; collect rows use getFavourCounts and search rows use getFavourCount.
			for (int i = 0; i < activity.collectItems.size(); i++) {
				if (intent.getStringExtra(
						"content_id").equals(
						activity.collectItems.get(i).getId())) {
					int count = Integer.parseInt(activity.collectItems.get(i)
							.getFavourCounts());
					count++;
					activity.collectItems.get(i).setFavourCounts(
							count + "");
					activity.collectItems.get(i).setFavour("Y");
					activity.collectAdapter.notifyDataSetChanged();
					break;
				}
			}
			// The search list is scanned separately, so an item present in both lists is updated
			// in each, once per list.
			for (int i = 0; i < activity.searchItems.size(); i++) {
				if (intent
						.getStringExtra("content_id")
						.equals(activity.searchItems.get(i).getId())) {
					int count = Integer.parseInt(activity.searchItems.get(i)
							.getFavourCount());
					count++;
					activity.searchItems.get(i).setFavourCount(count + "");
					activity.searchItems.get(i).setFavourFlag("Y");
					activity.searchAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			// Mirrors favour_add in both lists: a count of "5" becomes "4" and the flag becomes
			// "N".
			for (int i = 0; i < activity.collectItems.size(); i++) {
				if (intent.getStringExtra(
						"content_id").equals(
						activity.collectItems.get(i).getId())) {
					int count = Integer.parseInt(activity.collectItems.get(i)
							.getFavourCounts());
					count--;
					activity.collectItems.get(i).setFavourCounts(count + "");
					activity.collectItems.get(i).setFavour("N");
					activity.collectAdapter.notifyDataSetChanged();
					break;
				}
			}
			for (int i = 0; i < activity.searchItems.size(); i++) {
				if (intent
						.getStringExtra("content_id")
						.equals(activity.searchItems.get(i).getId())) {
					int count = Integer.parseInt(activity.searchItems.get(i)
							.getFavourCount());
					count--;
					activity.searchItems.get(i).setFavourCount(count + "");
					activity.searchItems.get(i).setFavourFlag("N");
					activity.searchAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			// Only the collected flag changes here; no count is touched, and both lists are
			// updated.
			for (int i = 0; i < activity.collectItems.size(); i++) {
				if (intent
						.getStringExtra("content_id")
						.equals(activity.collectItems.get(i).getId())) {
					activity.collectItems.get(i).setCollected("N");
					activity.collectAdapter.notifyDataSetChanged();
					break;
				}
			}
			for (int i = 0; i < activity.searchItems.size(); i++) {
				if (intent
						.getStringExtra("content_id")
						.equals(activity.searchItems.get(i).getId())) {
					activity.searchItems.get(i).setCollected("N");
					activity.searchAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			// The reverse of collect_cancel: the first matching row in each list is marked "Y".
			for (int i = 0; i < activity.collectItems.size(); i++) {
				if (intent
						.getStringExtra("content_id")
						.equals(activity.collectItems.get(i).getId())) {
					activity.collectItems.get(i).setCollected("Y");
					activity.collectAdapter.notifyDataSetChanged();
					break;
				}
			}
			for (int i = 0; i < activity.searchItems.size(); i++) {
				if (intent
						.getStringExtra("content_id")
						.equals(activity.searchItems.get(i).getId())) {
					activity.searchItems.get(i).setCollected("Y");
					activity.searchAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

}
