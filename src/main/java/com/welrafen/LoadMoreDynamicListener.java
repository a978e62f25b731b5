/*
 * Fetches the next page of dynamic results on a load-more or retry request. The offset is the
 * current dynamicList size, so with 15 items loaded the task starts at "15"; the search box text
 * is the keyword.
 */
package com.welrafen;

import com.welrafen.definedview.RetryListener;

final class LoadMoreDynamicListener implements RetryListener {
	private SearchActivity activity;
	
	LoadMoreDynamicListener(SearchActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onRetry() {
		String str_start=activity.dynamicList.size()+"";
		String str_keyword=activity.searchEdit.getText().toString();
		
		if(!activity.dynamicLoadState.isActive())
		{
			activity.dynamicLoadState.setActive(true);
		}
		
		activity.dynamicLoadMoreTask=new SearchContentTask(activity,activity.dynamicLoadState,activity.sessionInfo);
		activity.dynamicLoadMoreTask.execute(new String[]{str_start,str_keyword});
	}

}
