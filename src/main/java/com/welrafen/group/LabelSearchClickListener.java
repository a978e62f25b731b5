/*
 * Opens LabelSearchDynamicActivity when clicked, passing the label given at construction as the
 * "label_search" extra; the activity field only serves as the context that starts it.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.LabelSearchDynamicActivity;

final class LabelSearchClickListener implements View.OnClickListener
{
	private final String label;
	private GroupDynamicActivity activity = null;
	
	
	/*
	 * constructor
	 */
	LabelSearchClickListener(GroupDynamicActivity activity, String label)
	{
		this.activity = activity;
		this.label = label;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("label_search", label);
		intent.setClass(activity, LabelSearchDynamicActivity.class);
		activity.startActivity(intent);
	}
}
