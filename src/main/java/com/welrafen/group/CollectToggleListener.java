/*
 * Toggles a dynamic item's collected flag on click, refreshing the list at once and then sending
 * the matching collect or cancel request. Because the flag changes before the task starts, the
 * list shows the new state whatever the server later answers. Each click replaces the task
 * reference held on the activity.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.api.CancelCollectTask;
import com.welrafen.api.CollectedContentTask;
import com.welrafen.model.DynamicItem;

final class CollectToggleListener implements View.OnClickListener {

	private GroupDynamicActivity activity;
	private DynamicItem item = null;
	
	public CollectToggleListener(GroupDynamicActivity activity, DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		/* 点击了已收藏文本，执行取消收藏操作 */
		if (item.getCollected() != null && item.getCollected().equals("Y")) {
			item.setCollected("N");
			activity.dynamicAdapter.notifyDataSetChanged();
			String contentId = item.getId();
			activity.cancelCollectTask = new CancelCollectTask(activity.currentUser);
			activity.cancelCollectTask.execute(new String[]{contentId});
		} else {
			/* 点击了收藏文本，执行收藏操作 */
			item.setCollected("Y");
			activity.dynamicAdapter.notifyDataSetChanged();
			String contentId = item.getId();
			activity.collectTask = new CollectedContentTask(activity.currentUser);
			activity.collectTask.execute(new String[]{contentId});
		}
	}

}
