/*
 * Opens the delete, replace or cancel dialog for one image cell. The cell's position and path are
 * kept in package-private fields that ImageActionListener2 and ReplaceImageSourceListener read
 * through their owner chain.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class DemandImageClickListener implements View.OnClickListener {
	
	PublishDemandInfoActivity activity = null;
	
	int position = 0;
	
	String path = null;
	
	public DemandImageClickListener(PublishDemandInfoActivity activity, int position, String path) {
		this.activity = activity;
		this.position = position;
		this.path = path;
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setItems(new String[]{"删除图片", "更换图片", "取消"}, new ImageActionListener2(this))
		.show();
	}

}
