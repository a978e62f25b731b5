/*
 * Handles a tap on one entry of the community popup. It records the community name and its group
 * id, closes the popup, and stops the running refresh and load-more. It then restarts the
 * first-page RecentEventTask under a fresh refresh flag.
 */
package com.welrafen.discovery;

import android.view.View;

import com.welrafen.imagecache.VisibilityFlag;

/**
 * 社群筛选监听器。
 * 
 */
final class GroupFilterListener implements View.OnClickListener
{
	private RecentEventActivity activity = null;
	private int position = 0;
	
/**
 * 构造函数。
 * @param activity 最近活动Activity。
 * @param position 当前选项索引。
 */
	public GroupFilterListener(RecentEventActivity activity, int position)
	{
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(View view)
	{
		// RecentEventTask fills communityNames and areaCodes side by side. Whenever the list is
		// non-empty, position 0 is "全部社群" with id "0".
		this.activity.selectedCommunity = this.activity.communityNames.get(this.position);
		this.activity.selectedStatusCode = this.activity.areaCodes.get(this.position);
		
		this.activity.communityPopup.dismiss();
		
		if (this.activity.eventListView.getRefreshState() != 3)
			this.activity.eventListView.onRefreshComplete();
		this.activity.loadMoreFlag.setEnabled(false);
		this.activity.eventListView.disableLoadMore();
		
		this.activity.emptyView.setVisibility(View.GONE);
		
		this.activity.eventListView.onRefreshStart();
		
		this.activity.refreshFlag.setEnabled(false);
		// The new task gets its own VisibilityFlag object, while the old task keeps the invalidated
		// one.
		this.activity.refreshFlag = new VisibilityFlag();
		this.activity.refreshFlag.setEnabled(true);
		
		String area = "0";
		if (this.activity.selectedArea != null && !this.activity.selectedArea.equals("全部地区"))
			area = this.activity.selectedArea;
		// The group id stored in selectedStatusCode is sent third in the parameter array.
		String statusCode = this.activity.selectedStatusCode;
		String communityId = this.activity.selectedStatusKey;
		this.activity.loadEventsTask = new RecentEventTask(this.activity, this.activity.refreshFlag, this.activity.eventDatabase);
		this.activity.loadEventsTask.execute(new String[]{"0", area, statusCode, communityId});
	}
}
