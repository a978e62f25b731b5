/*
 * Returns the chosen string to the screen that asked for it. The Intent carries the adapter's type
 * and fields and the string as "selected", is set as the RESULT_OK result, and the Activity then
 * finishes.
 */
package com.welrafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class StringSelectClickListener implements View.OnClickListener
{
    private StringSelectAdapter adapter = null;
    private String selected = null;

    public StringSelectClickListener(StringSelectAdapter stringSelectAdapter,
	    String selected)
    {
	this.adapter = stringSelectAdapter;
	this.selected = selected;
    }

    @Override
    public final void onClick(View v)
    {
	// The adapter's context must be an Activity, and the screen finishes
	// right after.
	Intent intent = new Intent();
	intent.putExtra("type", this.adapter.type);
	intent.putExtra("fields", this.adapter.fields);
	intent.putExtra("selected", this.selected);
	((Activity) this.adapter.context).setResult(Activity.RESULT_OK, intent);
	((Activity) this.adapter.context).finish();
    }
}
