/*
 * Load-more hook: uses the number of rows already loaded as the next offset, so 20 rows gives
 * lastId "20".
 */
package com.welrafen.me;

import com.welrafen.definedview.RetryListener;

final class FansLoadMoreListener implements RetryListener {
  private MeetFansFragment fragment;

  FansLoadMoreListener(MeetFansFragment meetFansFragment) {
    this.fragment = meetFansFragment;
  }

  @Override
  public final void onRetry() {
    fragment.lastId = String.valueOf(fragment.fans.size());
    fragment.loadFans(fragment.lastId);
  }
}
