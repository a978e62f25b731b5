/*
 * Keeps the supply-info list in step with broadcasts, chosen by action. A refresh broadcast
 * reloads the list through a new SupplyInfoRefreshTask. A delete removes the matching item and
 * updates the empty view, and favour and collect broadcasts update the matching item's count and
 * flags. Each branch that matches by id stops at the first item whose id equals the content_id
 * extra, then calls notifyDataSetChanged.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

final class SupplyInfoUpdateReceiver extends BroadcastReceiver {
	private SupplyInfoActivity activity = null;

	SupplyInfoUpdateReceiver(SupplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("list_onrefresh_supply_info")) {
			// A refresh starts only when the list's refresh state is 3; other states ignore the
			// broadcast.
			if (activity.listView.getRefreshState() == 3) {
				// A fresh SupplyInfoAdapter is set on the list before the task starts.
				activity.adapter = new SupplyInfoAdapter(activity);
				activity.listView.setAdapterWithTime(activity.adapter);
				activity.listView.onRefreshStart();
				String userId = activity.userInfo.getAccount();
				String token = activity.userInfo.getEncryptPwd();
				String authorName = activity.userInfo.getSessionId();
				String authorTelephone = activity.userInfo.getAndroidToken();
				// lastContentId is "0" for an empty list, else the id of the first item.
				String lastContentId = activity.items.size() == 0 ? "0" : ((SupplyInfo) activity.items
						.get(0)).getId();
				// The old UserSession is flagged false before being replaced, so any code still
				// holding it sees it as not logged in; the new one goes to the new task.
				activity.loadState.setLoggedIn(false);
				activity.loadState = new UserSession();
				activity.loadState.setLoggedIn(true);
				activity.refreshTask = new SupplyInfoRefreshTask(activity,
						activity.loadState);
				activity.refreshTask.execute(new String[] { userId, token,
						authorName, authorTelephone, "welrafen", "0",
						lastContentId });
			}
		} else if (intent.getAction().equals("delete_supply_info")) {
			// Only the first match is removed, and the loop breaks right after, so the index shift
			// from remove never matters.
			for (int i = 0; i < activity.items.size(); i++) {
				if (((SupplyInfo) activity.items.get(i)).getId()
						.equals(intent.getStringExtra("content_id"))) {
					activity.items.remove(i);
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
			// The empty view is updated even when no item matched.
			if (activity.items.size() == 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("favour_add")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(
						((SupplyInfo) activity.items.get(i)).getId())) {
					// Example: a count of "5" becomes "6"; a count that is not a plain integer
					// makes Integer.parseInt throw out of onReceive.
					int favourCount = Integer
							.parseInt(((SupplyInfo) activity.items.get(i))
									.getFavourCount()) + 1;
					((SupplyInfo) activity.items.get(i))
							.setFavourCount(favourCount + "");
					((SupplyInfo) activity.items.get(i))
							.setFavour("Y");
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(
						((SupplyInfo) activity.items.get(i)).getId())) {
					int favourCount = Integer
							.parseInt(((SupplyInfo) activity.items.get(i))
									.getFavourCount()) - 1;
					((SupplyInfo) activity.items.get(i))
							.setFavourCount(favourCount + "");
					((SupplyInfo) activity.items.get(i))
							.setFavour("N");
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(
						((SupplyInfo) activity.items.get(i)).getId())) {
					((SupplyInfo) activity.items.get(i))
							.setCollected("N");
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(
						((SupplyInfo) activity.items.get(i)).getId())) {
					((SupplyInfo) activity.items.get(i))
							.setCollected("Y");
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
