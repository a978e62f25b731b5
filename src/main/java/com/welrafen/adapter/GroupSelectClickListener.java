/*
 * Returns the chosen group to the screen that asked for it. On click it builds an Intent with the
 * adapter's type and fields, the group's name as "key" and its logo as "value", sets it as the
 * RESULT_OK result, then finishes the Activity.
 */
package com.welrafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupSummary;

final class GroupSelectClickListener implements View.OnClickListener
{
    private GroupSelectAdapter adapter = null;
    private GroupSummary group = null;

    public GroupSelectClickListener(GroupSelectAdapter groupSelectAdapter,
	    GroupSummary group)
    {
	this.adapter = groupSelectAdapter;
	this.group = group;
    }

    @Override
    public final void onClick(View v)
    {
	// The adapter's context must be an Activity, and the screen closes
	// right after.
	Intent intent = new Intent();
	intent.putExtra("type", this.adapter.type);
	intent.putExtra("fields", this.adapter.fields);
	intent.putExtra("key", this.group.getName());
	intent.putExtra("value", this.group.getLogo());
	((Activity) this.adapter.context).setResult(Activity.RESULT_OK, intent);
	((Activity) this.adapter.context).finish();
    }
}
