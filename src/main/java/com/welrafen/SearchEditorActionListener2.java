/*
 * Hides the soft keyboard when the search box sends the Done action, using the window token of the
 * view that has focus.
 */
package com.welrafen;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 搜索框回车事件监听
 */
final class SearchEditorActionListener2 implements TextView.OnEditorActionListener{
     	private CountryCodeActivity activity=null;
		SearchEditorActionListener2(CountryCodeActivity activity)
		{
		   this.activity=activity;
		}
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId  == EditorInfo.IME_ACTION_DONE){
			   activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Returning true for every action means the listener consumes all editor actions, not
			// only Done.
			return true;
		}

	}
