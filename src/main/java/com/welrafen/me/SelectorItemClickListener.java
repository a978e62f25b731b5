/*
 * Records the chosen key on the activity, returns it to the caller as the visible_key extra with
 * RESULT_OK, and closes the screen; the transition override comes after finish so it replaces the
 * default exit animation.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.R;

final class SelectorItemClickListener implements View.OnClickListener {
	private String value = null;
	private SelectorVisibleActivity activity;
	
	public SelectorItemClickListener(SelectorVisibleActivity activity, String value){
		this.activity = activity;
		this.value = value;
	}
	
	public final void onClick(View v) {
		activity.visibleKey = value;
		
		Intent intent = new Intent();
		intent.putExtra("visible_key", value);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_left2,R.anim.slide_right2);
	}

}
