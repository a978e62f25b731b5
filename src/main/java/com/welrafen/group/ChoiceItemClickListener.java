/*
 * Records the clicked string as the adapter's selection and redraws the list so the check mark
 * moves. It then returns the index and value as an OK result and closes the hosting activity.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ChoiceItemClickListener implements View.OnClickListener {
	private StringArrayChoiceAdapter adapter;
	private String value = null;

	public ChoiceItemClickListener(StringArrayChoiceAdapter adapter,
			String value) {
		super();
		this.adapter = adapter;
		this.value = value;
	}

	@Override
	public final void onClick(View v) {
		adapter.selectedValue = value;
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		// The index is the adapter's selectedIndex as given to its constructor; the click leaves
		// it unchanged.
		intent.putExtra("index", adapter.selectedIndex);
		intent.putExtra("value", value);
		((Activity) adapter.context).setResult(Activity.RESULT_OK, intent);
		((Activity) adapter.context).finish();
	}
}
