/*
 * Click handler that flips an item's collected flag between "Y" and "N" and sends the change to
 * the server. The flag is changed and the adapter notified before the request starts, so the list
 * redraws at once. The matching task is then built with the activity's session, stored on the
 * activity and run with the item's id.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.api.CancelCollectTask;
import com.welrafen.api.CollectedContentTask;

final class FavourClickListener implements View.OnClickListener {
  
    private DynamicItem dynamic = null;
    private MyDynamicActivity activity;

    public FavourClickListener(MyDynamicActivity activity, DynamicItem dynamic) {
        super();
        this.activity = activity;
        this.dynamic = dynamic;
    }

    @Override
    public final void onClick(View view) {
        // Only the exact text "Y" counts as collected; null, "N" or any other value takes the
        // collect branch.
        if (dynamic.getCollected() != null && dynamic.getCollected().equals("Y")) {
            dynamic.setCollected("N");
            activity.adapter.notifyDataSetChanged();
            String id = dynamic.getId();
            activity.cancelCollectTask = new CancelCollectTask(activity.session);
            activity.cancelCollectTask.execute(new String[] { id });
        } else {
            dynamic.setCollected("Y");
            activity.adapter.notifyDataSetChanged();
            String id = dynamic.getId();
            activity.collectTask = new CollectedContentTask(activity.session);
            activity.collectTask.execute(new String[] { id });
        }
    }
}
