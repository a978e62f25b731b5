/*
 * Handles a tap on one entry of the area popup. It stores the district as selectedArea, closes the
 * popup and ends the running refresh and load-more. It then starts a first-page RecentEventTask
 * under a fresh refresh flag, passing the other two filters unchanged.
 */
package com.welrafen.discovery;

import android.view.View;

import com.welrafen.imagecache.VisibilityFlag;

/**
 * 地区筛选监听器。
 * 
 */
final class DistrictFilterListener implements View.OnClickListener
{
	private RecentEventActivity activity = null;
	private String district = "";
	
/**
 * 构造函数。
 * @param activity 最近活动Activity。
 * @param district 地区。
 */
	public DistrictFilterListener(RecentEventActivity activity, String district)
	{
		this.activity = activity;
		this.district = district;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.selectedArea = this.district;
		
		this.activity.areaPopup.dismiss();
		
		if (this.activity.eventListView.getRefreshState() != 3)
			this.activity.eventListView.onRefreshComplete();
		this.activity.loadMoreFlag.setEnabled(false);
		this.activity.eventListView.disableLoadMore();
		
		this.activity.emptyView.setVisibility(View.GONE);
		
		this.activity.eventListView.onRefreshStart();
		
		// 使之前发出的请求失效
		this.activity.refreshFlag.setEnabled(false);
		// The new task gets its own VisibilityFlag object, while the old task keeps the object that was
		// just invalidated.
		this.activity.refreshFlag = new VisibilityFlag();
		this.activity.refreshFlag.setEnabled(true);
		
		// Example: "全部地区", the first entry RecentEventTask puts into areaNames, is sent as area
		// "0"; any other district name is sent as is.
		String area = "0";
		if (this.activity.selectedArea != null && !this.activity.selectedArea.equals("全部地区"))
			area = this.activity.selectedArea;
		String statusCode = this.activity.selectedStatusCode;
		String communityId = this.activity.selectedStatusKey;

		this.activity.loadEventsTask = new RecentEventTask(this.activity, this.activity.refreshFlag, this.activity.eventDatabase);
		this.activity.loadEventsTask.execute(new String[]{"0", area, statusCode, communityId});
	}
}
