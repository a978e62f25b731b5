/*
 * Exposes jsGroupCard to a WebView's JavaScript through @JavascriptInterface. Each call builds an
 * intent for GroupInfoActivity with the given id as the group_id extra and starts it through the
 * details activity.
 */
package com.welrafen.daka;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.welrafen.group.GroupInfoActivity;

public final class GroupCardJsInterface {

    private Context context;
    private DaKaDetailsActivity activity;

    public GroupCardJsInterface(DaKaDetailsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @JavascriptInterface
    public final void jsGroupCard(String groupId) {
        Intent intent = new Intent();
        intent.putExtra("group_id", groupId);
        intent.setClass(context, GroupInfoActivity.class);
        activity.startActivity(intent);
    }
}
