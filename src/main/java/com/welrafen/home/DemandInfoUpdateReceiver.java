/*
 * Keeps DemandInfoActivity's list in step with broadcasts sent from other screens by reading and
 * writing the activity's fields directly. A refresh action swaps in a fresh adapter and starts
 * RefreshDemandInfoTask, but only when the list's refresh state is 3. A delete action removes the
 * matching demand and shows or hides the empty view. The favour and collect actions find the
 * demand whose id equals the "content_id" extra, change its flags and counts, and notify the
 * adapter so the rows redraw.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.UserSession;

// 信息更新广播接收器
final class DemandInfoUpdateReceiver extends BroadcastReceiver {
	private DemandInfoActivity activity = null;
	
	DemandInfoUpdateReceiver(DemandInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("list_onrefresh_demand_info")) {
			// 获取最新动态
			if(activity.commentList.getRefreshState() == 3) {
				// A new adapter replaces the old one before the fetch starts, so the list is
				// rebuilt from the task's results.
				activity.demandAdapter = new DemandInfoAdapter2(activity);
				activity.commentList.setAdapter(activity.demandAdapter);
				
				activity.commentList.onRefreshStart();
				String account = activity.credentials.getAccount();
				String encryptedPwd = activity.credentials.getEncryptPwd();
				String sessionId = activity.credentials.getSessionId();
				String androidToken = activity.credentials.getAndroidToken();
				// With an empty list this sends "0"; otherwise it sends the id of the first
				// demand, passed as the last task parameter.
				String firstDemandId = activity.demands.size() == 0 ? "0" : activity.demands.get(0).getId();
				// The old session is set to false before it is replaced, so any holder of that
				// object sees false; only the new, logged-in session goes to the task.
				activity.session.setLoggedIn(false);
				activity.session = new UserSession();
				activity.session.setLoggedIn(true);
				
				activity.refreshTask = new RefreshDemandInfoTask(activity, activity.session);
				activity.refreshTask.execute(new String[]{
					account,
					encryptedPwd,
					sessionId,
					androidToken,
					"welrafen",
					"0",
					firstDemandId
				});
			}
		}
		
		else if(intent.getAction().equals("delete_demand_info")) {
			int index = 0;
			// Stops at the first match, so any duplicate id further down stays in the list.
			for(index = 0; index < activity.demands.size(); index++) {
				if(activity.demands.get(index).getId().equals(intent.getStringExtra("content_id"))) {
					activity.demands.remove(index);
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
			
			// Runs even when no id matched, so the empty view always reflects the current list
			// size.
			if(activity.demands.size() == 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.GONE);
			}
		} else if(intent.getAction().equals("favour_add")) {
			for(int i = 0; i < activity.demands.size(); i++) {
				// The "content_id" extra must be present, since equals is called on it.
				if(intent.getStringExtra("content_id").equals(activity.demands.get(i).getId())) {
					// Counts are stored as strings and parsed each time, for example "4" becomes
					// "5"; a non-numeric count throws NumberFormatException.
					int favourCount = Integer.parseInt(activity.demands.get(i).getFavourCounts()) + 1;
					activity.demands.get(i).setFavourCounts("" + favourCount);
					activity.demands.get(i).setFavour("Y");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		}else if(intent.getAction().equals("favour_cancel")) {
			for(int i = 0; i < activity.demands.size(); i++) {
				if(intent.getStringExtra("content_id").equals(activity.demands.get(i).getId())) {
					// Same parse as favour_add but subtracts one, so "5" becomes "4", and the
					// favour flag is set to "N".
					int favourCount = Integer.parseInt(activity.demands.get(i).getFavourCounts()) - 1;
					activity.demands.get(i).setFavourCounts("" + favourCount);
					activity.demands.get(i).setFavour("N");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		}else if(intent.getAction().equals("collect_cancel")) {
			for(int i = 0; i < activity.demands.size(); i++) {
				if(intent.getStringExtra("content_id").equals(activity.demands.get(i).getId())) {
					activity.demands.get(i).setCollected("N");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		}else if(intent.getAction().equals("collect_add")) {
			for(int i = 0; i < activity.demands.size(); i++) {
				if(intent.getStringExtra("content_id").equals(activity.demands.get(i).getId())) {
					activity.demands.get(i).setCollected("Y");
					activity.demandAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
