/*
 * Handles a tap on one group row with the same reload sequence as the other filter listeners. It
 * reads the group name and id at the stored index from the parallel lists built by
 * EventListLoadTask, closes the popup, resets refresh and load-more state, and starts an
 * EventListLoadTask.
 */
package com.welrafen.discovery;

import android.view.View;

import com.welrafen.model.UserSession;

final class GroupSelectListener implements View.OnClickListener {
	private RecentEventActivity activity = null;
	/**
	 * Index into groupOptions and groupIds, which EventListLoadTask keeps aligned. Index 0 is the
	 * catch-all entry with id "0" whenever any group exists.
	 */
	private int groupIndex = 0;
	
	public GroupSelectListener(final RecentEventActivity activity, final int groupIndex) {
		this.activity = activity;
		this.groupIndex = groupIndex;
	}
	
	public final void onClick(View v) {
		// Both lists are read at the same index, so they must have equal length.
		activity.selectedGroup = (String) activity.groupOptions.get(groupIndex);
		activity.selectedGroupId = (String) activity.groupIds.get(groupIndex);
		activity.groupPopup.dismiss();
		
		if(activity.eventList.getRefreshState() != 3) {
			activity.eventList.onRefreshComplete();
		}
		
		activity.moreLoadState.a(false);
		activity.eventList.disableLoadMore();
		activity.emptyView.setVisibility(View.GONE);
		activity.eventList.onRefreshStart();
		
		// The previous loadState gets a(false) before a fresh object replaces it; only the new one
		// reaches the new task.
		activity.loadState.a(false);
		activity.loadState = new UserSession();
		activity.loadState.a(true);
		
		String account = activity.userInfo.b();
		String pwd = activity.userInfo.c();
		String session_id = activity.userInfo.d();
		String android_token = activity.userInfo.e();
		String app_flag = "sampleapp";
		String other_id = "0";
		String city = "";
		String group_id = activity.selectedGroupId;
		String is_group_order = activity.selectedCategoryId;
		// A null or catch-all city is sent as "0"; otherwise the chosen city name is sent.
		if(activity.selectedCity == null || activity.selectedCity.equals("全部地区")) {
			city = "0";
		}
		else {
			city = activity.selectedCity;
		}
		
		// 开启查询任务
		activity.eventLoader = new EventListLoadTask(activity, activity.loadState);
		activity.eventLoader.execute(new String[]{account, pwd, session_id, android_token, app_flag, other_id, city, group_id, is_group_order});
	}
}
