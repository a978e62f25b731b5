package com.welrafen.discovery;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.R;

/**
 * 触摸时收起输入法并重置评论输入框的监听器。
 * 
 */
final class CommentInputTouchListener implements View.OnTouchListener
{
	private EventCommentActivity activity = null;
	
/**
 * 构造函数。
 * @param activity 活动评论Activity。
 */
	CommentInputTouchListener(EventCommentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final  boolean onTouch(View view, MotionEvent motionEvent)
	{
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			// getCurrentFocus() returns null when nothing has focus, so the keyboard is only hidden
			// when a view has focus.
			View focusedView = this.activity.getCurrentFocus();
			if (focusedView != null)
			{
				this.activity.inputMethodManager.hideSoftInputFromWindow(focusedView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			this.activity.commentInput.setText("");
			this.activity.commentInput.setHint(this.activity.getResources().getString(R.string.post_comment_input_hint));
			// This drops any pending reply target along with the typed text.
			this.activity.replyId = null;
			this.activity.commentMode = "comment";
		}
		
		// Returning false lets the touch continue to normal handling.
		return false;
	}
}
