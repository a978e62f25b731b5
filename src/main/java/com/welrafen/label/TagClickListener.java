/*
 * Click listener bound to one tag name. It opens LabelSearchDynamicActivity from the stored
 * context and passes the tag under the extra key label_search.
 */
package com.welrafen.label;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.LabelSearchDynamicActivity;

final class TagClickListener implements View.OnClickListener {
	private final String label;
	private final Context context;
	
	TagClickListener(String tag, Context context) {
		label = tag;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("label_search", label);
		intent.setClass(context, LabelSearchDynamicActivity.class);
		context.startActivity(intent);
	}
}
