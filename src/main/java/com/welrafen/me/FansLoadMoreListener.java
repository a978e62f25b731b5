package com.welrafen.me;

import com.welrafen.definedview.OnRefreshListener;

final class FansLoadMoreListener implements OnRefreshListener {
  private MeetFansFragment fragment;

  FansLoadMoreListener(MeetFansFragment meetFansFragment) {
    this.fragment = meetFansFragment;
  }

  /**
   * The offset is the count already loaded: with 20 fans the next request sends "20".
   */
  @Override
  public final void onLoadMore() {
    fragment.lastId = String.valueOf(fragment.fans.size());
    fragment.loadFans(fragment.lastId);
  }
}
