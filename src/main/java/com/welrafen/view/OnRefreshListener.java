package com.welrafen.view;

import android.widget.AbsListView;

/**
 * 
 * <p>下拉刷新监听，由 PullToRefreshWithEmptyHeaderListView 回调</p>
 */
public interface OnRefreshListener {

    /**
     * @param view 触发刷新的列表，多个列表共用一个监听时据此区分
     */
    public void onRefresh(AbsListView view);
}
