/*
 * Reacts to two broadcast actions for the detail activity. "reply" swaps the bottom bar for the
 * comment bar, set up to answer a comment. "refresh_comment_list" reloads the comment list inside
 * the web view for the current content id.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CommentReplyReceiver extends BroadcastReceiver {

	private DynamicDetailsActivity activity;
	
	CommentReplyReceiver(DynamicDetailsActivity a){
		this.activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("reply")){
			this.activity.bottomBar.setVisibility(View.GONE);
			this.activity.commentBar.setVisibility(View.VISIBLE);
			this.activity.commentInput.setText("");
			// DynamicJsInterface.jsCommentsReply stores replyName on the activity before it sends
			// the "reply" broadcast, so the name is in place when this hint is built.
			this.activity.commentInput.setHint("回复" + this.activity.getReplyName() + "：");
			this.activity.commentInput.setFocusable(true);
			this.activity.commentInput.requestFocus();
			// toggleSoftInput flips the keyboard's current state, so it opens only when the
			// keyboard is hidden at this point.
			this.activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			this.activity.commentType = "reply";
		}
		else if(intent.getAction().equals("refresh_comment_list")){// 刷新评论列表
			this.activity.webView.loadUrl("javascript:refreshComments('" + this.activity.contentId + "')");
		}
	}
	
}
