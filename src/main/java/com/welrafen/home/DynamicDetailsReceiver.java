/*
 * Handles two broadcasts for DynamicDetailsActivity: "reply" swaps the bottom bar for the comment
 * bar in reply mode, and "refresh_comment_list" calls the page's refreshComments script with the
 * current content id.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 消息接收器：动态详情界面消息接收器，用于接收自定义事件消息
 *
 */
final class DynamicDetailsReceiver extends BroadcastReceiver {
	private DynamicDetailsActivity activity;
	
	DynamicDetailsReceiver(DynamicDetailsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("reply")) {
			this.activity.bottomBar.setVisibility(View.GONE);
			this.activity.commentBar.setVisibility(View.VISIBLE);
			this.activity.commentInput.setText("");
			// The hint is built from replyContent, so that field must be set before this broadcast
			// arrives; the input is emptied and focused before the soft keyboard is toggled.
			this.activity.commentInput.setHint("回复" + this.activity.replyContent + "：");
			this.activity.commentInput.setFocusable(true);
			this.activity.commentInput.requestFocus();
			this.activity.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			this.activity.mode = "reply";
		} else if (intent.getAction().equals("refresh_comment_list")) {
			/*
    		 * 调用JavaScript方法，刷新列表
    		 */
    		this.activity.webView.loadUrl("javascript:refreshComments('" + this.activity.contentId + "')");
		}
	}
}
