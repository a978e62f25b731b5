/*
 * Chooses where a tap on a dynamic item leads by the title of its comment-rights group. A title of
 * "Y" opens DynamicDetailsActivity with the full set of item extras. Any other title, null
 * included, opens CommentRightGroupListActivity with only the group message, user data and group
 * list, using the dialog animations.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class DetailsOrGroupClickListener implements View.OnClickListener {

    private MyDynamicActivity activity;
    private DynamicItem item = null;

    public DetailsOrGroupClickListener(MyDynamicActivity activity,
            DynamicItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {

        // getCommentRights must not return null, since getTitle is called on its result straight
        // away.
        GroupInfo group = item.getCommentRights();
        if (group.getTitle() != null && group.getTitle().equals("Y")) {
            Intent intent = new Intent();
            intent.putExtra("id", item.getId());
            intent.putExtra("favour", item.getFavour());
            intent.putExtra("other_id", item.getUserId());
            intent.putExtra("collected", item.getCollected());
            // On this branch right is always "Y", because the condition above requires it.
            intent.putExtra("right", group.getTitle());
            intent.putExtra("right_msg", group.getSubtitle());
            intent.putExtra("user_type", item.getUserType());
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
        } else {
            // Only the four extras below go to the group-list screen, so no item id, favour or
            // collected value reaches it.
            Intent intent = new Intent();
            intent.putExtra("right_msg", group.getSubtitle());
            intent.putExtra("user_type", item.getUserType());
            intent.putExtra("user_name", item.getName());
            intent.putExtra("group_list", group.getItems());
            intent.setClass(activity, CommentRightGroupListActivity.class);
            activity.startActivity(intent);
            // This is called right after startActivity, so the new screen enters and this one
            // leaves with the dialog animations instead of the default transition.
            activity.overridePendingTransition(R.anim.dialog_animation_in,
                    R.anim.dialog_animation_out);
        }

    }

}
