/*
 * On a "go_to_find_group" broadcast, checks the find-group radio button of the GroupTabActivity
 * given at construction. This happens only while the static GroupTabActivity.currentTab is
 * "my_group"; other actions are ignored.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GoToFindGroupReceiver extends BroadcastReceiver {
    private GroupTabActivity activity = null;

    // 从“我的群组”切换到“发现群组”
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("go_to_find_group")) {
            if (GroupTabActivity.currentTab.equals("my_group")) {
                activity.findGroupRadio.setChecked(true);
            }
        }
    }

    GoToFindGroupReceiver(GroupTabActivity groupTabActivity) {
        this.activity = groupTabActivity;
    }
}
