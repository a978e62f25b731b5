/*
 * Toggles whether the signed-in user has collected a post. If the item's collected flag is exactly
 * "Y" it runs a CollectCancelTask, and otherwise it runs a CollectAddTask, each given the session
 * credentials, the fixed "welrafen" value and the post id. It then broadcasts collect_cancel or
 * collect_add with the content id.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

/**
 * **********************
 * 收藏切换监听器：
 * <p/>
 * 1：切换收藏/取消收藏
 * **********************
 */
final class CollectToggleClickListener implements View.OnClickListener {

    /**
     * 变量定义区域
     */
    private MyCollectActivity activity;
    private DynamicItem item;

    /**
     * 构造函数
     */
    public CollectToggleClickListener(MyCollectActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = null;
        this.item = item;
    }

    /**
     * 成员方法定义区域
     */
    @Override
    public final void onClick(View v) {
        //内容是否已经被当前用户收藏：
        //若已经被收藏，则取消收藏：
        //若没有被收藏，则收藏：
        if (item.getCollected() != null && item.getCollected().equals("Y")) {
            // Null or any value other than "Y" is treated as not collected, so the click adds it.
            final String contentId = item.getId();

            activity.collectTask = new CollectCancelTask();
            // Arguments go in this order: account, encrypted password, session id, Android token,
            // the fixed "welrafen" value, then the content id. The task receives them
            // positionally.
            activity.collectTask.execute(activity.userSession.getAccount(), activity.userSession.getEncryptPwd(), activity.userSession.getSessionId(), activity.userSession.getAndroidToken(), "welrafen", contentId);

            Intent intent = new Intent();
            intent.putExtra("content_id", item.getId());
            intent.setAction("collect_cancel");

            // The broadcast is sent without waiting for the task, and the item's collected flag is
            // left as it was.
            activity.sendBroadcast(intent);
        } else {
            final String contentId = item.getId();

            // The add task is kept in favourCollectTask, not collectTask, so each direction has
            // its own activity field.
            activity.favourCollectTask = new CollectAddTask();
            activity.favourCollectTask.execute(activity.userSession.getAccount(), activity.userSession.getEncryptPwd(), activity.userSession.getSessionId(), activity.userSession.getAndroidToken(), "welrafen", contentId);

            Intent intent = new Intent();
            intent.putExtra("content_id", item.getId());
            intent.setAction("collect_add");

            activity.sendBroadcast(intent);
        }
    }

}
