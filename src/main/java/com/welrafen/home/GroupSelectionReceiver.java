/*
 * Handles two broadcasts for an AllActivity: a home-or-group selection and a show/hide flag for
 * the body group selector. A selection that changes target empties groupList, installs a new
 * DynamicListAdapter4 and starts a fresh HomeListTask or RefreshListTask. A change of target means
 * home to group, group to home, or one group to another. Reselecting the same target restarts only
 * when listView.getRefreshState() returns 3, and it keeps groupList. Each restart gives the new
 * task a fresh logged-in UserSession.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.model.UserSession;

import java.util.ArrayList;

final class GroupSelectionReceiver extends BroadcastReceiver {

	/**
	 * All state that the receiver reads and changes lives on this activity.
	 */
	private AllActivity activity;

	GroupSelectionReceiver(AllActivity allactivity) {
		this.activity = allactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the two action strings checked here are handled; any other action leaves the
		// activity unchanged.
		if (intent.getAction().equals("home_group_selected")) {
			// A missing is_selected_home extra counts as home, since the default is true.
			boolean isHomeSelected = intent.getBooleanExtra(
					"is_selected_home", true);
			// The group id is read even when home is selected and is stored in selectedGroupId
			// below, so it may be null.
			String groupIdSelected = intent.getStringExtra("group_id_selected");
			if (intent.getBooleanExtra("is_selected_home", true)) {
				// The full reset runs only when switching from a group to home. Selecting home
				// again reloads only when listView.getRefreshState() returns 3, and keeps groupList.
				if(!activity.isHomeSelected) {
					// The old loadState gets setLoggedIn(false) before it is replaced, so anything still
					// holding it reads false from then on.
					activity.loadState.setLoggedIn(false);
					activity.loadState = new UserSession();
					activity.loadState.setLoggedIn(true);
					// onRefreshComplete is called before onRefreshStart, so any refresh already
					// shown ends before the new one begins.
					activity.listView.onRefreshComplete();
					activity.listView.onRefreshStart();
					activity.listView.disableLoadMore();
					activity.groupList = new ArrayList();
					activity.listAdapter = new DynamicListAdapter4(activity);
					activity.listView.setAdapterWithTime(activity.listAdapter);
	                // The four values are passed in the order account, encrypted password, session
	                // id, token, whatever the local names say.
	                String userId = activity.userInfo.getAccount();
	                String loginType = activity.userInfo.getEncryptPwd();
	                String sessionId = activity.userInfo.getSessionId();
	                String versionCode = activity.userInfo.getAndroidToken();
	                // groupList was just replaced with an empty list, so maxDynamicId stays 0 on
	                // this path.
	                String maxDynamicId = "0";
	                if (activity.groupList.size() != 0) {
	                	maxDynamicId = activity.groupList.get(0).getId();
	                }
	                // The task gets the new loadState, while tasks started earlier hold the old
	                // one, which is now false.
	                activity.homeTask = new HomeListTask(activity, activity.loadState);
	                activity.homeTask.execute(new String[] { userId, loginType, sessionId, versionCode, "welrafen", "0", maxDynamicId });
				} else if (activity.listView.getRefreshState() == 3) {
					activity.loadState.setLoggedIn(false);
					activity.loadState = new UserSession();
					activity.loadState.setLoggedIn(true);
					activity.listAdapter = new DynamicListAdapter4(activity);
					activity.listView.setAdapterWithTime(activity.listAdapter);
					// The adapter is replaced but groupList is kept, and load-more follows whether
					// the footer is visible right now.
					if (activity.listView.isFooterVisible()) {
						activity.listView.enableLoadMore();
					} else {
						activity.listView.disableLoadMore();
					}
					activity.listView.onRefreshStart();
	                String userId = activity.userInfo.getAccount();
	                String loginType = activity.userInfo.getEncryptPwd();
	                String sessionId = activity.userInfo.getSessionId();
	                String versionCode = activity.userInfo.getAndroidToken();
	                String maxDynamicId = "0";
	                // Here groupList is kept, so maxDynamicId comes from getId() of the first item
	                // when the list is not empty.
	                if (activity.groupList.size() != 0) {
	                	maxDynamicId = activity.groupList.get(0).getId();
	                }
	                activity.homeTask = new HomeListTask(activity, activity.loadState);
	                activity.homeTask.execute(new String[] { userId, loginType, sessionId, versionCode, "welrafen", "0", maxDynamicId });
				}
			} else {
				// Switching from home, or to a different group id, gives the full reset. For
				// example, a previous group 7 and a new group 7 reach only the refresh-state
				// check.
				if (activity.isHomeSelected || !activity.selectedGroupId.equals(groupIdSelected)) {
					activity.loadState.setLoggedIn(false);
					activity.loadState = new UserSession();
					activity.loadState.setLoggedIn(true);
					activity.listView.onRefreshComplete();
					activity.listView.onRefreshStart();
					activity.listView.disableLoadMore();
					activity.groupList = new ArrayList();
					activity.listAdapter = new DynamicListAdapter4(activity);
					activity.listView.setAdapterWithTime(activity.listAdapter);
	                String userId = activity.userInfo.getAccount();
	                String loginType = activity.userInfo.getEncryptPwd();
	                String sessionId = activity.userInfo.getSessionId();
	                String versionCode = activity.userInfo.getAndroidToken();
	                String maxDynamicId = "0";
	                if (activity.groupList.size() != 0) {
	                	maxDynamicId = activity.groupList.get(0).getId();
	                }
	                activity.groupTask = new RefreshListTask(activity, activity.loadState);
	                // RefreshListTask gets eight strings, with the selected group id placed right
	                // after welrafen.
	                activity.groupTask.execute(new String[] {
                            userId, loginType, sessionId, versionCode, "welrafen", groupIdSelected, "0", maxDynamicId });
                } else if (activity.listView.getRefreshState() == 3) {
                	activity.loadState.setLoggedIn(false);
					activity.loadState = new UserSession();
					activity.loadState.setLoggedIn(true);
					activity.listAdapter = new DynamicListAdapter4(activity);
					activity.listView.setAdapterWithTime(activity.listAdapter);
					if (activity.listView.isFooterVisible()) {
						activity.listView.enableLoadMore();
					} else {
						activity.listView.disableLoadMore();
					}
					activity.listView.onRefreshStart();
	                String userId = activity.userInfo.getAccount();
	                String loginType = activity.userInfo.getEncryptPwd();
	                String sessionId =activity.userInfo.getSessionId();
	                String versionCode = activity.userInfo.getAndroidToken();
	                String maxDynamicId = "0";
	                if (activity.groupList.size() != 0) {
	                	maxDynamicId = activity.groupList.get(0).getId();
	                }
	                activity.groupTask = new RefreshListTask(activity, activity.loadState);
	                activity.groupTask.execute(new String[] {
                        userId, loginType, sessionId, versionCode, "welrafen", groupIdSelected, "0", maxDynamicId });
				}	
			}
			// The selection is recorded after any task has started, so the checks above compared
			// against the previous selection.
			activity.isHomeSelected = isHomeSelected;
			activity.selectedGroupId = groupIdSelected;
		} else if (intent.getAction().equals("body_group_select_show_or_hide")) {
            // A missing extra sets bodyGroupSelectShown to false.
            activity.bodyGroupSelectShown = intent.getBooleanExtra("is_body_group_select_show", false);
        }
	}
}
