/*
 * Launches DynamicDetailsActivity for a collected post on click, filling the intent with the same
 * keys and values as CollectDynamicDetailsClickListener. These are the ids, the favour and
 * collected flags, the forbidden-comment and user-card flags, the current group, the
 * comment-rights fields and the publisher and content fields. The rights are not checked before
 * the screen opens.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

/**
 * ********************************
 * 动态详情点击监听器：
 * <p/>
 * 1：跳往动态详情界面
 * *********************************
 */
final class CollectDynamicDetailsClickListenerAlt implements View.OnClickListener {

    /**
     * 变量定义区域
     */
    private MyCollectActivity activity;
    /**
     * The item is held by reference, so its getters are called at click time and give whatever
     * values it holds then.
     */
    private DynamicItem item;

    /**
     * 构造函数
     */
    public CollectDynamicDetailsClickListenerAlt(MyCollectActivity activity, DynamicItem item) {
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
        intent.putExtra("id", item.getId());
        intent.putExtra("favour", item.getFavour());
        intent.putExtra("other_id", item.getUserId());
        intent.putExtra("collected", item.getCollected());
        intent.putExtra("forbidden_dynamic_comment", item.getForbiddenDynamicComment());
        intent.putExtra("forbidden_user_card", item.getForbiddenUserCard());
        intent.putExtra("current_group_id", item.getGroupId());

        // The rights object is dereferenced for title, subtitle and items, so a post without
        // comment rights makes this click throw. name fills both user_name and publisher_name.
        final GroupInfo dynamicRight = item.getCommentRights();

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

        // The target is set by class, so only DynamicDetailsActivity receives these extras.
        intent.setClass(activity, DynamicDetailsActivity.class);
        activity.startActivity(intent);
    }

}
