/*
 * Keeps GroupDemandInfoActivity's item list in step with favour and collect broadcasts: for each
 * of four actions it finds the first item whose id equals the content_id extra, changes its favour
 * count or its favour or collected flag, and refreshes the adapter.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点赞收藏广播
 */
final class FavourCollectReceiver extends BroadcastReceiver {
	
	public FavourCollectReceiver(GroupDemandInfoActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Field initializers run before the constructor body, so this null is overwritten by the
	 * constructor's assignment.
	 */
	private GroupDemandInfoActivity activity = null;
    
    @Override
	public final void onReceive(Context context, Intent intent) {
    	//更新赞数字,更新收藏状态
		if (intent.getAction().equals("favour_add")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					//更新赞数字，状态
					int favourCount = Integer.parseInt(activity.items.get(i).getFavourCounts()) + 1;
					// The count is kept as text, so it is parsed, incremented and turned back into
					// a string, e.g. "12" becomes "13"; a non-numeric count makes parseInt throw.
					activity.items.get(i).setFavourCounts(favourCount + "");
					activity.items.get(i).setFavour("Y");
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		else if (intent.getAction().equals("favour_cancel")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					//更新赞数字，状态
					int favourCount = Integer.parseInt(activity.items.get(i).getFavourCounts()) - 1;
					activity.items.get(i).setFavourCounts(favourCount + "");
					activity.items.get(i).setFavour("N");
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		else if (intent.getAction().equals("collect_cancel")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					//更新收藏状态
					activity.items.get(i).setCollected("N");
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
		else if (intent.getAction().equals("collect_add")) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (intent.getStringExtra("content_id").equals(activity.items.get(i).getId())) {
					//更新收藏状态
					activity.items.get(i).setCollected("Y");
					activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		}
	}

}
