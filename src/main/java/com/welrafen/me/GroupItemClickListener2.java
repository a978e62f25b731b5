/*
 * Opens GroupInfoActivity for the group bound to a list row. It passes the group's id as group_id,
 * builds the intent from the adapter's context and starts it from the adapter's activity.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;
import com.welrafen.group.GroupInfoActivity;

final class GroupItemClickListener2 implements
        View.OnClickListener {
    private FriendGroupAdapter adapter;
    private GroupInfo item = null;

    public GroupItemClickListener2(FriendGroupAdapter adapter, GroupInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View v) {
        Intent localIntent = new Intent();
        localIntent.putExtra("group_id", this.item.getGroupId());
        localIntent.setClass(this.adapter.context, GroupInfoActivity.class);
        adapter.activity.startActivity(localIntent);
    }
}
