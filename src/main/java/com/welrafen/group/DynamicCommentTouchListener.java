/*
 * On every ACTION_DOWN touch it hides the soft keyboard, empties the comment input, restores its
 * hint and resets the activity from reply mode to plain comment mode.
 */
package com.welrafen.group;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DynamicCommentTouchListener implements View.OnTouchListener
{
	private DynamicCommentActivity activity = null;
	
	DynamicCommentTouchListener(DynamicCommentActivity act)
	{
		this.activity = act;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 隐藏键盘
			View focused = this.activity.getCurrentFocus();
			// getCurrentFocus returns null when nothing has focus; in that case there is no window
			// token to use, so hiding is skipped.
			if (focused != null)
			{
				this.activity.inputMethodManager.hideSoftInputFromWindow(focused.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			// 清空数据
			this.activity.commentInput.setText("");
			this.activity.commentInput.setHint(this.activity.getResources().getString(2131099760));
			
			// 清空回复对象，设回评论帖子模式
			this.activity.replyTo = null;
			this.activity.commentType = "comment";
		}
		
		// Returning false leaves the touch unconsumed, so the touched view still gets its normal
		// handling.
		return false;
	}
}
