package com.welrafen.view;

import android.widget.AbsListView;

/**
 * 
 * <p>头部拉伸监听，由 PullToRefreshWithEmptyHeaderListView 在下拉过程中回调</p>
 */
public interface OnHeaderScrollListener {

    /**
     * @param listView 被下拉的列表
     * @param state 0:未到刷新距离，松开不刷新 1:已到刷新距离，松开即刷新
     * @param scale 头部被拉伸的像素数，松开后回到 0
     */
    public void onHeaderScroll(AbsListView listView, int state, int scale);
}
