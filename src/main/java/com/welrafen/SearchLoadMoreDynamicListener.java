/*
 * Retry callback for paging the search screen's activity list. Each call starts a fresh
 * EventListLoadTask and stores it in the activity's sectionHolder.
 */
package com.welrafen;

import com.welrafen.definedview.RetryListener;

/**
 * 加载更多活动时的监听
*/
final class SearchLoadMoreDynamicListener implements RetryListener {
	private SearchActivity activity ; 
	SearchLoadMoreDynamicListener(SearchActivity activity){
		this.activity = activity ; 
	}
	/**
	 * Loads the next page of activityList using the keyword the current search started with.
	 */
	@Override
	public final void onRetry() {
		 String userid = activity.userInfo.getAccount();
		 String usertoken = activity.userInfo.getEncryptPwd();
		 String sessiontype = activity.userInfo.getSessionId();
		 String city_id = activity.userInfo.getAndroidToken();
		 // The current count is the offset; for example, 20 items already shown sends "20".
		 String num = new StringBuilder(String.valueOf(activity.activityList.size())).toString();
		 String keyword = activity.activityKeyword ;
		 if(!activity.activityListState.isLoggedIn()){
			 activity.activityListState.setLoggedIn(true) ;
		 }
		 // A new task is needed each time because an AsyncTask instance can execute only once.
		 activity.sectionHolder = new EventListLoadTask(activity , activity.activityListState) ; 
	     activity.sectionHolder.execute(new String[]{userid,usertoken,sessiontype,city_id,"welrafen",num,keyword}) ; 
	}
}
