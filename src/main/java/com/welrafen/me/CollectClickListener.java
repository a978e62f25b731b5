/*
 * Toggles the collected state of one list item when it is tapped. A "Y" flag becomes "N" and
 * starts a CancelCollectTask, and any other flag becomes "Y" and starts a CollectTask. The
 * activity's adapter and user session are read directly, and each new task is stored in a field of
 * the activity, replacing the previous reference.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DynamicItem;

final class CollectClickListener implements View.OnClickListener {

    private MyDynamicActivity activity;
    private DynamicItem item = null;

    public CollectClickListener(MyDynamicActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The flag flips and the list redraws before the request is sent. Arguments go in this
        // order: user type, login name, session id, token, "welrafen", item id.
        if (item.getCollected() != null && item.getCollected().equals("Y")) {
            item.setCollected("N");
            activity.dynamicAdapter.notifyDataSetChanged();
            String user_type = activity.userSession.getAccount();
            String login_id = activity.userSession.getEncryptPwd();
            String session_id = activity.userSession.getSessionId();
            String token = activity.userSession.getAndroidToken();
            String type = "welrafen";
            String id = item.getId();
            // The flag stays flipped whatever the server answers, because this listener never
            // reads the task's result.
            activity.tagDynamicTask = new CancelCollectTask();
            activity.tagDynamicTask.execute(new String[] { user_type, login_id,
                    session_id, token, type, id });
        } else {
            // A null flag also lands here, so an item with no collected value is treated as not
            // collected.
            item.setCollected("Y");
            activity.dynamicAdapter.notifyDataSetChanged();
            String user_type = activity.userSession.getAccount();
            String login_id = activity.userSession.getEncryptPwd();
            String session_id = activity.userSession.getSessionId();
            String token = activity.userSession.getAndroidToken();
            String type = "welrafen";
            String id = item.getId();
            activity.deleteDynamicTask = new CollectTask();
            activity.deleteDynamicTask.execute(new String[] { user_type,
                    login_id, session_id, token, type, id });
        }
    }

}
