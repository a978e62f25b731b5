/*
 * Resets the current search mode's results whenever the search box becomes empty. The list is
 * replaced with an empty one behind a fresh adapter, and load-more and the load flag are switched
 * off. The result views are hidden and the search hint is shown again. Changes that leave text in
 * the box do nothing here.
 */
package com.welrafen;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welrafen.model.DynamicItem;

import java.util.ArrayList;

/**
 * 搜索关键词文本更改侦听类
 */
final class SearchTextWatcher implements TextWatcher {
	private SearchActivity activity;
	
	SearchTextWatcher(SearchActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Checked on every edit, so each change that leaves the box empty repeats the full reset.
		if(activity.searchEdit.getText().toString().equals(""))
		{
			//文本为空时，重置搜索下拉列表的数据
			if(activity.dynamicSearchMode)//全文搜索
			{
				// The flag and load-more are switched off before the list is replaced, as in the
				// keyboard search handler.
				activity.dynamicLoadState.setActive(false);
				activity.dynamicListView.disableLoadMore();
				activity.dynamicSearchHint.setVisibility(View.VISIBLE);
				activity.noDynamicLayout.setVisibility(View.GONE);
				
				activity.dynamicList=new ArrayList<DynamicItem>();
				activity.dynamicAdapter=new DynamicListAdapter(activity,"");
				activity.dynamicListView.setAdapterWithTime(activity.dynamicAdapter);
				activity.dynamicListView.setVisibility(View.GONE);
				activity.dynamicResultLayout.setVisibility(View.GONE);
			}else if(activity.eventSearchMode)//活动搜索
			{
				activity.eventLoadState.setActive(false);
				activity.eventListView.disableLoadMore();
				activity.eventSearchHint.setVisibility(View.VISIBLE);
				activity.noEventLayout.setVisibility(View.GONE);
				
				activity.eventList=new ArrayList<>();
				activity.eventAdapter=new EventListAdapter(activity,"");
				activity.eventListView.setAdapterWithTime(activity.eventAdapter);
				activity.eventListView.setVisibility(View.GONE);
				activity.eventResultLayout.setVisibility(View.GONE);
			}
		}
	}

}
