/*
 * Opens LabelSearchDynamicActivity for the label captured at construction, passed as the
 * "label_search" extra, with the search activity as context and launcher.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

/**
 * 标签点击事件侦听类
 */
final class LabelClickListener implements View.OnClickListener {
    private SearchActivity activity;
	private final String label;
	
	LabelClickListener(SearchActivity activity,String label)
	{
		this.activity=activity;
		this.label=label;
	}

	@Override
	public final void onClick(View v) {
		Intent intent=new Intent();
		intent.putExtra("label_search",label);
		intent.setClass(activity,LabelSearchDynamicActivity.class);
		activity.startActivity(intent);
	}
}
