/*
 * Opens EventDetails01Activity on click for a collected event. It passes the event id, an empty
 * server time, the comment-forbidden and user-card flags and the group id.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.discovery.EventDetails01Activity;

/**
 * ********************************
 * 活动详情点击监听器：
 * <p/>
 * 1：跳往活动详情界面
 * *********************************
 */
final class CollectEventDetailsClickListener implements View.OnClickListener {

    /**
     * 变量定义区域
     */
    private MyCollectActivity activity;
    private DynamicItem item;

    /**
     * 构造函数
     */
    public CollectEventDetailsClickListener(MyCollectActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = null;
        this.item = item;
    }

    /**
     * 成员方法定义区域
     */
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // The id comes from getActivityId, not getId, so it is the event's own id rather than the
        // post's.
        intent.putExtra("id", item.getActivityId());
        intent.putExtra("server_time", "");
        intent.putExtra("forbidden_dynamic_comment", item.getForbiddenDynamicComment());
        intent.putExtra("forbidden_user_card", item.getForbiddenUserCard());
        intent.putExtra("current_group_id", item.getGroupId());
        // No rights check is made here, so every click on the view opens the event page.
        intent.setClass(activity, EventDetails01Activity.class);

        activity.startActivity(intent);
    }

}
