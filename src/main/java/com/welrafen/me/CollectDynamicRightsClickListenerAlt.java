/*
 * Routes a click on a collected post according to its comment rights, doing the same as
 * CollectDynamicRightsClickListener. A rights title of exactly "Y" opens DynamicDetailsActivity
 * with the post's ids, flags, rights and content fields. Any other title, null included, opens
 * CommentRightGroupListActivity with the rights message, user info and group list, and it uses a
 * slide animation.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

/**
 * ********************************
 * 动态浏览权限点击监听器：
 * <p/>
 * 1：用户可浏览-跳往动态详情界面
 * 2：用户不可浏览-跳往权限群组列表界面
 * *********************************
 */
final class CollectDynamicRightsClickListenerAlt implements View.OnClickListener {

    /**
     * 变量定义区域
     */
    private MyCollectActivity activity;
    /**
     * The item is held by reference and read when the click happens.
     */
    private DynamicItem item;

    /**
     * 构造函数
     */
    public CollectDynamicRightsClickListenerAlt(MyCollectActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = null;
        this.item = item;
    }

    /**
     * 成员方法定义区域
     */
    @Override
    public final void onClick(View v) {
        // This needs a non-null rights object, because the title, subtitle and items are read from
        // it unchecked.
        final GroupInfo dynamicRight = item.getCommentRights();

        // The check is null-safe and case-sensitive, so "y" or an empty title also counts as no
        // permission.
        if (dynamicRight.getTitle() != null && dynamicRight.getTitle().equals("Y")) {
            Intent intent = new Intent();
            // This branch omits the forbidden-comment, user-card and current group extras that the
            // plain details listeners send.
            intent.putExtra("id", item.getId());
            intent.putExtra("favour", item.getFavour());
            intent.putExtra("other_id", item.getUserId());
            intent.putExtra("collected", item.getCollected());
            intent.putExtra("right", dynamicRight.getTitle());
            intent.putExtra("right_msg", dynamicRight.getSubtitle());
            intent.putExtra("user_type", item.getUserType());
            intent.putExtra("user_name", item.getName());
            intent.putExtra("group_list", dynamicRight.getItems());
            intent.putExtra("publisher_avatar", item.getAvatar());
            intent.putExtra("publisher_name", item.getName());
            intent.putExtra("publish_type", item.getType());
            intent.putExtra("publish_title", item.getTitle());
            intent.putExtra("publish_summary", item.getSummary());
            intent.putExtra("publish_content", item.getContent());
            intent.putExtra("publish_pic_url", item.getNewsImage());
            intent.setClass(activity, DynamicDetailsActivity.class);

            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("right_msg", dynamicRight.getSubtitle());
            intent.putExtra("user_type", item.getUserType());
            intent.putExtra("user_name", item.getName());
            intent.putExtra("group_list", dynamicRight.getItems());
            intent.setClass(activity, CommentRightGroupListActivity.class);

            // The custom slide animation is applied only when the group list opens. It has to come
            // right after startActivity to take effect.
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_from_right_out, R.anim.push_to_left_out);
        }
    }

}
