/*
 * Keeps the activity's dynamicItems in step with broadcasts from other screens. Each known action
 * names an item by its content_id extra; the first matching item is changed and the adapter is
 * told to redraw. Deletion also sets the empty layout's visibility after the search, while like
 * and collect actions update counters or Y/N flags. Unknown actions are ignored.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DynamicUpdateReceiver extends BroadcastReceiver {
  private MyDynamicActivity activity = null;

  DynamicUpdateReceiver(MyDynamicActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // 删除个人发言
    if (intent.getAction().equals("delete_personal_dynamic")) {
      // Only the first item with that id is removed.
      for (int i = 0; i < activity.dynamicItems.size(); i++) {
        if (activity.dynamicItems.get(i).getId().equals(intent.getStringExtra("content_id"))) {
          activity.dynamicItems.remove(i);
          activity.dynamicAdapter.notifyDataSetChanged();
          break;
        }
      }
      // Runs even when no item matched, so the empty view always follows the current list size.
      if (activity.dynamicItems.size() == 0) {
        activity.emptyLayout.setVisibility(View.VISIBLE);
      } else {
        activity.emptyLayout.setVisibility(View.GONE);
      }
    } else if (intent.getAction().equals("favour_add")) {
      for (int i = 0; i < activity.dynamicItems.size(); i++) {
        if (intent.getStringExtra("content_id").equals(activity.dynamicItems.get(i).getId())) {
          // The favour count is kept as a decimal string; for example "4" becomes "5" and the flag
          // turns to Y.
          int likeCount = Integer.parseInt(activity.dynamicItems.get(i).getFavourCounts()) + 1;
          activity.dynamicItems.get(i).setFavourCounts("" + likeCount);
          activity.dynamicItems.get(i).setFavour("Y");
          activity.dynamicAdapter.notifyDataSetChanged();
          break;
        }
      }
    } else if (intent.getAction().equals("favour_cancel")) {
      for (int i = 0; i < activity.dynamicItems.size(); i++) {
        if (intent.getStringExtra("content_id").equals(activity.dynamicItems.get(i).getId())) {
          // Mirror of favour_add: "5" becomes "4" and the flag turns to N.
          int likeCount = Integer.parseInt(activity.dynamicItems.get(i).getFavourCounts()) - 1;
          activity.dynamicItems.get(i).setFavourCounts("" + likeCount);
          activity.dynamicItems.get(i).setFavour("N");
          activity.dynamicAdapter.notifyDataSetChanged();
          break;
        }
      }
    } else if (intent.getAction().equals("collect_cancel")) {
      for (int i = 0; i < activity.dynamicItems.size(); i++) {
        if (intent.getStringExtra("content_id").equals(activity.dynamicItems.get(i).getId())) {
          // Collection changes only flip the Y/N flag; no counter is kept for them.
          activity.dynamicItems.get(i).setCollected("N");
          activity.dynamicAdapter.notifyDataSetChanged();
          break;
        }
      }
    } else if (intent.getAction().equals("collect_add")) {
      for (int i = 0; i < activity.dynamicItems.size(); i++) {
        if (intent.getStringExtra("content_id").equals(activity.dynamicItems.get(i).getId())) {
          activity.dynamicItems.get(i).setCollected("Y");
          activity.dynamicAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
  }
}
