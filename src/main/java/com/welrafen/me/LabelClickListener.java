/*
 * On click, opens LabelSearchDynamicActivity from MyCollectActivity and passes the label fixed at
 * construction as the "label_search" extra, so each label view needs its own listener.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.LabelSearchDynamicActivity;

final class LabelClickListener implements View.OnClickListener {
	private final String label;
	private MyCollectActivity activity = null;

	LabelClickListener(MyCollectActivity activity, String label) {
		this.activity = activity;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("label_search", label);
		intent.setClass(activity, LabelSearchDynamicActivity.class);
		activity.startActivity(intent);
	}

}
