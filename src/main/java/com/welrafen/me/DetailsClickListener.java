/*
 * Opens DynamicDetailsActivity for one dynamic item, passing its id, favour and collected values,
 * publisher data, news fields and comment-rights group as intent extras. Unlike
 * DetailsOrGroupClickListener, it does not test the group's title first.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class DetailsClickListener implements View.OnClickListener {

    private MyDynamicActivity activity;
    private DynamicItem item = null;

    public DetailsClickListener(MyDynamicActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", item.getId());
        intent.putExtra("favour", item.getFavour());
        intent.putExtra("other_id", item.getUserId());
        intent.putExtra("collected", item.getCollected());
        // getCommentRights must not return null, or the getTitle call below throws.
        GroupInfo group = item.getCommentRights();
        intent.putExtra("right", group.getTitle());
        intent.putExtra("right_msg", group.getSubtitle());
        intent.putExtra("user_type", item.getUserType());
        // The item's name is sent twice, as user_name here and as publisher_name below.
        intent.putExtra("user_name", item.getName());
        intent.putExtra("group_list", group.getItems());
        intent.putExtra("publisher_avatar", item.getAvatar());
        intent.putExtra("publisher_name", item.getName());
        intent.putExtra("publish_type", item.getType());
        intent.putExtra("publish_title", item.getNewsTitle());
        intent.putExtra("publish_summary", item.getNewsSummary());
        intent.putExtra("publish_content", item.getContent());
        intent.setClass(activity, DynamicDetailsActivity.class);
        activity.startActivity(intent);
    }

}
