/*
 * Fetches the next page of event results on a load-more or retry request. The offset is the
 * current eventList size, so with 20 events loaded the task starts at "20"; the search box text is
 * the keyword.
 */
package com.welrafen;

import com.welrafen.definedview.RetryListener;

final class LoadMoreActivityListener implements RetryListener {
	private SearchActivity activity;
	
	LoadMoreActivityListener(SearchActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onRetry() {
		String str_start=activity.eventList.size()+"";
		String str_keyword=activity.searchEdit.getText().toString();
		
		if(!activity.eventLoadState.isActive())
		{
			activity.eventLoadState.setActive(true);
		}
		
		activity.eventLoadMoreTask=new SearchResponseTask(activity,activity.eventLoadState,activity.sessionInfo);
		activity.eventLoadMoreTask.execute(new String[]{str_start,str_keyword});
	}

}
