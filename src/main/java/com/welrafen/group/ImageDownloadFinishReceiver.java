/*
 * On an "image_download_finish" broadcast, redraws the joined and favorite lists of the
 * MyGroupActivity given at construction so that newly downloaded images appear. Any other action
 * is ignored.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadFinishReceiver extends BroadcastReceiver {
    private MyGroupActivity activity = null;

    // 图片下载完成后刷新列表
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("image_download_finish")) {
            // Each list is checked on its own; one that is flinging is not refreshed this time.
            if (activity.joinedList.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                activity.joinedAdapter.notifyDataSetChanged();

            if (activity.favoriteList.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                activity.favoriteAdapter.notifyDataSetChanged();
        }
    }

    ImageDownloadFinishReceiver(MyGroupActivity myGroupActivity) {
        this.activity = myGroupActivity;
    }
}
