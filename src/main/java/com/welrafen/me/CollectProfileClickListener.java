/*
 * Picks which profile screen to open for a collected item's author. It checks the user type "cs"
 * first, then "xiaomi", then whether the author is the signed-in user, and otherwise it shows
 * another user's card.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.group.GroupInfoActivity;

/**
 * ********************************
 * 指定用户个人信息点击监听器
 * *********************************
 */
final class CollectProfileClickListener implements View.OnClickListener {

    /**
     * 变量定义区域
     */
    private MyCollectActivity activity;
    private DynamicItem item;

    /**
     * 构造函数
     */
    public CollectProfileClickListener(MyCollectActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = null;
        this.item = item;
    }

    /**
     * 成员方法定义区域
     */
    @Override
    public final void onClick(View v) {
        // The order matters. A "cs" item opens its group page even when its user id matches the
        // current user, and "xiaomi" is checked before the ownership test too.
        if (item.getUserType() != null && item.getUserType().equals("cs")) {
            Intent intent = new Intent();
            intent.putExtra("group_id", item.getGroupId());
            intent.setClass(activity, GroupInfoActivity.class);

            activity.startActivity(intent);
        } else if (item.getUserType() != null && item.getUserType().equals("xiaomi")) {
            Intent intent = new Intent();
            intent.putExtra("xiaomi_id", item.getUserId());
            intent.putExtra("name", item.getName());
            intent.putExtra("summary", item.getSummary());
            intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);

            activity.startActivity(intent);
        } else if (item.getUserId() != null && item.getUserId().equals(activity.userSession.getUserId())) {
            Intent intent = new Intent();
            intent.setClass(activity, MyBusinessCardActivity.class);

            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("other_id", item.getUserId());
            // This is the fallback for any other type or user. Only the author id is passed along,
            // and it may be null.
            intent.setClass(activity, OtherBusinessCardActivity.class);

            activity.startActivity(intent);
        }
    }

}
