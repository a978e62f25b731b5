/*
 * Switches the details screen into reply mode when the reply broadcast from
 * DetailsJsBridge.jsCommentsReply arrives. The bottom bar gives way to an emptied comment bar
 * whose hint names the reply target, the input takes focus, the soft keyboard is toggled and
 * replyMode becomes "reply". Other actions are ignored.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ReplyReceiver2 extends BroadcastReceiver {

	private DemandInfoDetailsActivity activity;

	ReplyReceiver2(DemandInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("reply")) {
			// 隐藏底部菜单
			activity.bottomBar.setVisibility(View.GONE);
			// 显示评论栏
			activity.commentBar.setVisibility(View.VISIBLE);
			// 清空评论输入框
			activity.commentInput.setText("");
			// 设置评论输入框提示语
			activity.commentInput.setHint("回复" + activity.replyToName + "：");
			// 设置编辑框获得焦点
			activity.commentInput.setFocusable(true);
			activity.commentInput.requestFocus();
			// 设置输入法出现
			activity.inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 修改状态，是否回复状态模式
			activity.replyMode = "reply";
		}
	}
}
