/*
 * Callback through which GroupListAdapter hands over the PagedResult of the row the user tapped.
 */
package com.welrafen.adapter;

import com.welrafen.model2.PagedResult;

/**
 * 左侧菜单中圈子的点击回调
 */
public interface GroupClickListener {
	void onGroupClicked(PagedResult group);
}
