/*
 * Opens BosumNewsDetailsActivity for one DynamicItem when its row is tapped.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

final class NewsDetailsClickListener implements View.OnClickListener {
	
	private GroupDynamicActivity activity = null;
	private DynamicItem dynamic = null;
	
	public NewsDetailsClickListener(GroupDynamicActivity activity, DynamicItem dynamic) {
		
		this.activity = activity;
		this.dynamic = dynamic;
	}

	@Override
	public void onClick(View v) {
		
		// Passes the item id plus its current favour and collected flags, so the details screen
		// opens with the state already toggled in the list.
		Intent intent = new Intent();  
		intent.putExtra("id", this.dynamic.getId());
		intent.putExtra("favour", this.dynamic.getFavour());
		intent.putExtra("collected", this.dynamic.getCollected());
		intent.setClass(this.activity, BosumNewsDetailsActivity.class);
		this.activity.startActivity(intent);
	}

}
