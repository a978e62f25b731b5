/*
 * Handles the home/group selector broadcasts for EventActivity by resetting or reloading its event
 * list. For "home_group_selected" it compares the new choice with the activity's stored
 * isHomeSelected and selectedGroupId. A changed choice empties the list and starts a fresh load,
 * while the same choice reloads only when the list's refresh state is 3. Home loads use
 * EventRefreshTask and group loads use EventReloadTask, which gets the group id as an extra
 * parameter. Each new load replaces the activity's requestFlag with a fresh UserSession given to
 * the task, and a second action records whether the group menu is shown.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

final class GroupSelectReceiver extends BroadcastReceiver {
    private EventActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("home_group_selected")) {
            // A missing is_selected_home extra counts as home being selected.
            boolean isHomeSelected = intent.getBooleanExtra(
                    "is_selected_home", true);
            String groupIdSelected = intent
                    .getStringExtra("group_id_selected");

            if (intent.getBooleanExtra("is_selected_home", true)) {
                // Switching to home from a group: scroll to the top, start the refresh header,
                // disable load-more, and replace eventList with an empty list before attaching a
                // new adapter, so items from the previous group are not shown while loading.
                if (!activity.isHomeSelected) {
                    // The previous flag object is set false before being replaced, and the new
                    // one, set true, goes to the new task, so the task started earlier holds a
                    // flag that was switched off.
                    activity.requestFlag.setLoggedIn(false);
                    activity.requestFlag = new UserSession();
                    activity.requestFlag.setLoggedIn(true);

                    activity.listView.setSelection(0);
                    activity.listView.onRefreshStart();
                    activity.listView.disableLoadMore();
                    activity.eventList = new ArrayList<EventItem2>();
                    activity.eventAdapter = new DynamicListAdapter2(activity);
                    activity.listView
                            .setAdapterWithTime(activity.eventAdapter);

                    String account = activity.userInfo
                            .getAccount();
                    String encryptPassword = activity.userInfo.getEncryptPwd();
                    String sessionId = activity.userInfo.getSessionId();
                    String androidToken = activity.userInfo.getAndroidToken();

                    activity.loadTask = new EventRefreshTask(activity,
                            activity.requestFlag);
                    // Parameter order is account, encrypted password, session id, Android token,
                    // app flag "welrafen" and "0"; the group variant adds the group id as a
                    // seventh item.
                    activity.loadTask.execute(new String[]{account, encryptPassword,
                            sessionId, androidToken, "welrafen", "0"});
                } else {
                    // Home chosen again: the list reloads only when getRefreshState() returns 3;
                    // eventList is kept, a new adapter is built on it, and load-more is enabled
                    // only if the footer is visible.
                    if (activity.listView.getRefreshState() == 3) {
                        activity.requestFlag.setLoggedIn(false);
                        activity.requestFlag = new UserSession();
                        activity.requestFlag.setLoggedIn(true);

                        activity.eventAdapter = new DynamicListAdapter2(activity);
                        activity.listView
                                .setAdapterWithTime(activity.eventAdapter);
                        if (activity.listView.isFooterVisible()) {
                            activity.listView.enableLoadMore();
                        } else {
                            activity.listView.disableLoadMore();
                        }
                        activity.listView.onRefreshStart();

                        String account = activity.userInfo
                                .getAccount();
                        String encryptPassword = activity.userInfo.getEncryptPwd();
                        String sessionId = activity.userInfo.getSessionId();
                        String androidToken = activity.userInfo.getAndroidToken();

                        activity.loadTask = new EventRefreshTask(activity,
                                activity.requestFlag);
                        activity.loadTask.execute(new String[]{account, encryptPassword,
                                sessionId, androidToken, "welrafen", "0"});
                    }
                }
            } else {
                // The && means equals is only called on selectedGroupId when the previous choice
                // was a group; choosing the same group again reloads only in refresh state 3.
                if (!activity.isHomeSelected
                        && activity.selectedGroupId.equals(groupIdSelected)) {
                    if (activity.listView.getRefreshState() == 3) {
                        activity.requestFlag.setLoggedIn(false);
                        activity.requestFlag = new UserSession();
                        activity.requestFlag.setLoggedIn(true);

                        activity.eventAdapter = new DynamicListAdapter2(activity);
                        activity.listView
                                .setAdapterWithTime(activity.eventAdapter);
                        if (activity.listView.isFooterVisible()) {
                            activity.listView.enableLoadMore();
                        } else {
                            activity.listView.disableLoadMore();
                        }
                        activity.listView.onRefreshStart();

                        String account = activity.userInfo
                                .getAccount();
                        String encryptPassword = activity.userInfo.getEncryptPwd();
                        String sessionId = activity.userInfo.getSessionId();
                        String androidToken = activity.userInfo.getAndroidToken();

                        activity.groupLoadTask = new EventReloadTask(activity,
                                activity.requestFlag);
                        activity.groupLoadTask.execute(new String[]{account, encryptPassword,
                                sessionId, androidToken, "welrafen", "0", groupIdSelected});
                    }
                } else {
                    // Switching from home, or to a different group, does the same full reset as
                    // the switch to home, then starts an EventReloadTask for the chosen group.
                    activity.requestFlag.setLoggedIn(false);
                    activity.requestFlag = new UserSession();
                    activity.requestFlag.setLoggedIn(true);

                    activity.listView.setSelection(0);
                    activity.listView.onRefreshStart();
                    activity.listView.disableLoadMore();
                    activity.eventList = new ArrayList<EventItem2>();
                    activity.eventAdapter = new DynamicListAdapter2(activity);
                    activity.listView
                            .setAdapterWithTime(activity.eventAdapter);

                    String account = activity.userInfo
                            .getAccount();
                    String encryptPassword = activity.userInfo.getEncryptPwd();
                    String sessionId = activity.userInfo.getSessionId();
                    String androidToken = activity.userInfo.getAndroidToken();

                    activity.groupLoadTask = new EventReloadTask(activity,
                            activity.requestFlag);
                    activity.groupLoadTask.execute(new String[]{account, encryptPassword,
                            sessionId, androidToken, "welrafen", "0", groupIdSelected});
                }
            }
            // Stored only after the branches, because every branch compares against the previous
            // values.
            activity.isHomeSelected = isHomeSelected;
            activity.selectedGroupId = groupIdSelected;
        } else if (intent.getAction().equals("body_group_select_show_or_hide")) {
            // Defaults to false when the extra is missing.
            activity.groupMenuShown = intent.getBooleanExtra(
                    "is_body_group_select_show", false);
        }
    }

    GroupSelectReceiver(EventActivity activity) {
        super();
        this.activity = activity;
    }
}
