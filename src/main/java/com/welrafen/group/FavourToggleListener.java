/*
 * Toggles a dynamic item's favour flag on click and adjusts its stored count by one. It refreshes
 * the adapter, then starts the add or cancel task for the item's id. The flag and the count change
 * locally before the request is sent, and the new task replaces the reference held on the
 * activity.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.api.AddFavourTask;
import com.welrafen.api.CancelFavourTask;
import com.welrafen.model.DynamicItem;

final class FavourToggleListener implements View.OnClickListener {

	private GroupDynamicActivity activity;
	private DynamicItem item = null;
	
	public FavourToggleListener(GroupDynamicActivity activity, DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		/* 已点赞执行取消点赞操作 */
		if (item.getFavour() != null && item.getFavour().equals("Y")) {
			item.setFavour("N");
			String currentFavour = item.getFavourCounts();
			// The count is stored as a string and parsed as a long, for example "12" becomes "11".
			// A null or non-numeric count throws NumberFormatException after the flag has been set
			// to "N", and then no request is sent.
			String favourCount = Long.parseLong(currentFavour) - 1 + "";
			item.setFavourCounts(favourCount);
			activity.dynamicAdapter.notifyDataSetChanged();
			/* 动态添加或取消点赞操作 */
			String contentId = item.getId();
			activity.cancelFavourTask = new CancelFavourTask(activity.currentUser);
			activity.cancelFavourTask.execute(new String[]{contentId});
		} else {
			item.setFavour("Y");
			String currentFavour = item.getFavourCounts();
			// Same string round trip upwards: "12" becomes "13".
			String favourCount = Long.parseLong(currentFavour) + 1 + "";
			item.setFavourCounts(favourCount);
			activity.dynamicAdapter.notifyDataSetChanged();
			
			String contentId = item.getId();
			activity.addFavourTask = new AddFavourTask(activity.currentUser);
			activity.addFavourTask.execute(new String[]{contentId});
		}
	}

}
