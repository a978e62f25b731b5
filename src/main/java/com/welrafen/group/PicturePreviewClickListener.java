/*
 * Click listener that opens the picture viewer on a post's images, starting at the picture that
 * was tapped. The position is sent as a String extra and the list as a string array list extra, so
 * the viewer has to read them with those types.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

import java.util.ArrayList;

/**
 * 活动贴子图片预览点击事件，如果有多张图片，点击查看多张图片
 * 
 */
final class PicturePreviewClickListener implements View.OnClickListener {
	/**
	 * 持有主Activity对象，可以操作其成员对象
	 */
	private GroupDynamicActivity activity = null;
	
	/**
	 * 图片服务器路径
	 */
	private ArrayList pictures = null;

	private int position;

	/**
	 * 图片预览点击事件的进入点
	 * 
	 * @param activity
	 */
	public PicturePreviewClickListener(GroupDynamicActivity activity,
			ArrayList pictures, int position) {
		this.activity = activity;
		this.pictures=null;
		this.pictures = pictures;
		this.position = position;
	}

	/**
	 * 点击到图片预览时启动
	 * 
	 * @param v
	 *            系统自动传递参数
	 */
	public final void onClick(View v) {
		Intent intent = new Intent();
		// Produces the same text as String.valueOf(position); for example, 2 becomes "2".
		String positionStr = new StringBuilder(String.valueOf(position)).toString();
		intent.putExtra("position", positionStr);
		// The raw list is sent as a string list, so its elements are expected to be Strings.
		intent.putStringArrayListExtra("pictures", pictures);
		intent.setClass(activity, ViewPictureActivity.class);
		activity.startActivity(intent);
	}
}
