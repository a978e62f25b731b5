/*
 * Redraws the dynamic list when an image_download_finish broadcast arrives, unless the list is
 * flinging, so getView looks up each visible row's image again.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver6 extends BroadcastReceiver {
  private MyDynamicActivity activity = null;

  ImageDownloadReceiver6(MyDynamicActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // 如果图片下载完毕
    if (intent.getAction().equals("image_download_finish")) {
      // 如果当前没有处于滚动状态，则更新显示图片
      if (activity.dynamicListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
        // While flinging, no refresh happens for this
        // broadcast.
        return;
      } else {
        // Any other scroll state, idle or touch scrolling, refreshes at once; a broadcast skipped
        // while flinging is not replayed.
        activity.dynamicAdapter.notifyDataSetChanged();
      }
    }
  }
}
