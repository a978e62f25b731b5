/*
 * Handles a tap on one city row with the same reload sequence as CategorySelectListener. It stores
 * the city string given at construction in selectedCity, closes the city popup, resets the refresh
 * and load-more state, and starts an EventListLoadTask using the current group and category ids.
 */
package com.welrafen.discovery;

import android.view.View;

import com.welrafen.model.UserSession;

final class CitySelectListener implements View.OnClickListener {
	private RecentEventActivity activity = null;
	/**
	 * City label for this row, copied into selectedCity on click.
	 */
	private String city = "";
	
	public CitySelectListener(final RecentEventActivity activity, final String city) {
		this.activity = activity;
		this.city = city;
	}
	
	public final void onClick(View v) {
		activity.selectedCity = city;
		activity.cityPopup.dismiss();
		
		if(activity.eventList.getRefreshState() != 3) {
			activity.eventList.onRefreshComplete();
		}
		
		activity.moreLoadState.a(false);
		activity.eventList.disableLoadMore();
		activity.emptyView.setVisibility(View.GONE);
		activity.eventList.onRefreshStart();
		
		activity.loadState.a(false);
		activity.loadState = new UserSession();
		activity.loadState.a(true);
		
		String account = activity.userInfo.b();
		String pwd = activity.userInfo.c();
		String session_id = activity.userInfo.d();
		String android_token = activity.userInfo.e();
		String app_flag = "sampleapp";
		String other_id = "0";
		// This local hides the field; it is filled from selectedCity, which was just set from the
		// field, so both hold the same city.
		String city = "";
		String group_id = activity.selectedGroupId;
		String is_group_order = activity.selectedCategoryId;
		// Tapping the catch-all entry sends city "0"; tapping a named city sends that name.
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
