/*
 * Toggles the current user's like on a collected post. If the item's favour flag is exactly "Y" it
 * starts a CancelFavourTask, and otherwise it starts an AddFavourTask, each built with the
 * activity's userInfo and given the post id. It then broadcasts favour_cancel or favour_add with
 * the content id so that other screens can update.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.api.AddFavourTask;
import com.welrafen.api.CancelFavourTask;
import com.welrafen.model.DynamicItem;

/**
 * **********************
 * 喜爱切换监听器：
 * <p/>
 * 1：切换喜欢/不喜欢
 * **********************
 */
final class CollectFavourToggleClickListener implements View.OnClickListener {

    /**
     * 变量定义区域
     */
    private MyCollectActivity activity;
    private DynamicItem item;

    /**
     * 构造函数
     */
    public CollectFavourToggleClickListener(MyCollectActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = null;
        this.item = item;
    }

    /**
     * 成员方法定义区域
     */
    @Override
    public final void onClick(View v) {
        //内容是否已经被当前用户点了“喜欢”：
        //若已经点过“喜欢”，则取消喜欢：
        //若没有点过“喜欢”，则添加喜欢：
        if (item.getFavour() != null && item.getFavour().equals("Y")) {
            // Null or any value other than "Y" counts as not liked. A click in that state adds the
            // like.
            final String contentId = item.getId();

            // The task is stored in an activity field, so the activity keeps a handle on the last
            // cancel request.
            activity.cancelFavourTask = new CancelFavourTask(activity.userInfo);
            activity.cancelFavourTask.execute(contentId);

            Intent intent = new Intent();
            intent.putExtra("content_id", item.getId());
            intent.setAction("favour_cancel");

            // The broadcast goes out straight after execute, and the code does not wait for the
            // task's result. This click does not change the item's own favour flag.
            activity.sendBroadcast(intent);
        } else {
            final String contentId = item.getId();

            // The add task goes in a separate activity field, so a pending cancel task is not
            // replaced.
            activity.addFavourTask = new AddFavourTask(activity.userInfo);
            activity.addFavourTask.execute(contentId);

            Intent intent = new Intent();
            intent.putExtra("content_id", item.getId());
            intent.setAction("favour_add");

            activity.sendBroadcast(intent);
        }
    }

}
