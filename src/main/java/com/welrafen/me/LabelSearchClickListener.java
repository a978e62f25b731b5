/*
 * Opens LabelSearchDynamicActivity on click, passing the label captured at construction as the
 * label_search extra; OtherDynamicActivity serves as both the context and the launcher.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.LabelSearchDynamicActivity;

final class LabelSearchClickListener implements View.OnClickListener
{
	private OtherDynamicActivity activity = null;
	private final String label;

	LabelSearchClickListener(OtherDynamicActivity activity,
			final String label)
	{
		this.activity = activity;
		this.label = label;
	}

	public final void onClick(View view)
	{
		Intent intent = new Intent();

		intent.putExtra("label_search", this.label);
		intent.setClass(this.activity, LabelSearchDynamicActivity.class);
		this.activity.startActivity(intent);
	}
}
