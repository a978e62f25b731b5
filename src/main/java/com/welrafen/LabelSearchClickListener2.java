/*
 * Click listener that opens LabelSearchDynamicActivity again from the given activity, passing the
 * stored label as the "label_search" extra.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

final class LabelSearchClickListener2 implements View.OnClickListener {
	
	private LabelSearchDynamicActivity activity;
	private final String searchLabel;
	
	LabelSearchClickListener2(LabelSearchDynamicActivity activity, String searchLabel) {
		this.activity = activity;
		this.searchLabel = searchLabel;
		
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("label_search", searchLabel);
		intent.setClass(activity, LabelSearchDynamicActivity.class);
		activity.startActivity(intent);
	}

}
