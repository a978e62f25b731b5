/*
 * Opens the group info screen when clicked, passing the key of the held KeyValue as "group_id" and
 * starting it through the TagListAdapter's context.
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.KeyValue;
import com.welrafen.group.GroupInfoActivity;

final class GroupInfoClickListener2 implements View.OnClickListener
{
    private TagListAdapter adapter = null;
    private KeyValue groupInfo = null;

    public GroupInfoClickListener2(TagListAdapter adapter, KeyValue groupInfo)
    {
	this.adapter = adapter;
	this.groupInfo = groupInfo;
    }

    @Override
    public final void onClick(View v)
    {
	Intent intent = new Intent();
	intent.putExtra("group_id", groupInfo.getKey());
	intent.setClass(adapter.context, GroupInfoActivity.class);
	adapter.context.startActivity(intent);
    }
}
