/*
 * Returns the comment box to plain-comment mode on each finger-down: hides the soft keyboard if a
 * view has focus, clears the text, restores the comment hint and drops any reply target on the
 * shared DynamicCommentActivity.
 */
package com.welrafen.group;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.R;

final class CommentTouchListener implements View.OnTouchListener {
	private DynamicCommentActivity activity;
	
	CommentTouchListener(DynamicCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret = false;
    	if(event.getAction() == MotionEvent.ACTION_DOWN){
    		View focus = activity.getCurrentFocus();
    		if(focus != null){
    			activity.inputMethodManager.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    		activity.commentInput.setText("");
    		activity.commentInput.setHint(activity.getResources().getString(R.string.comment_hint));
    		activity.replyId = null;
    		activity.mode = "comment";
    	}
    	// Returning false leaves the touch unconsumed, so the view still handles it normally.
    	return ret;
	}
	
}
