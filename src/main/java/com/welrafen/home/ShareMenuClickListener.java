/*
 * Handles the first menu on the detail page. Index 0 opens a second dialog whose friend, timeline
 * and cancel items go to ShareActionClickListener. Index 1 starts deleting the current post.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ShareMenuClickListener implements DialogInterface.OnClickListener {

	final DynamicDetailsActivity activity;
	
	ShareMenuClickListener(DynamicDetailsActivity a){
		this.activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == 0){// 分享
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
			.setTitle("提示")
			.setItems(new String[]{"分享动态给微信好友", "分享动态到微信朋友圈", "取消"}, new ShareActionClickListener(this));
			builder.show();
		}
		else if(which == 1){// 删除
			String dynamicId = this.activity.contentId;
			// The delete task is kept in the activity's detailsCache field and run with the post
			// id. The task also receives the id through its constructor for the broadcast it sends
			// on success.
			this.activity.detailsCache = new DeleteDynamicTask(this.activity, this.activity.userInfo, dynamicId);
			this.activity.detailsCache.execute(dynamicId);
		}
		dialog.dismiss();
	}

}
