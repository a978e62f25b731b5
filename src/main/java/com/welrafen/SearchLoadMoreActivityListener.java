package com.welrafen;

import com.welrafen.definedview.RetryListener;

/**
 * 加载更多动态的监听
*/
final class SearchLoadMoreActivityListener implements RetryListener {
	private SearchActivity activity ; 
	SearchLoadMoreActivityListener(SearchActivity activity){
		this.activity = activity ; 
	}
	@Override
	public final void onRetry() {
		 // Loads the next page of searchLabels. The keyword is the one the current search started
		 // with, so text edited since then waits for a new search.
		 String user_id = activity.userInfo.getAccount() ; 
	     String user_token = activity.userInfo.getEncryptPwd() ; 
	     String session_type = activity.userInfo.getSessionId() ; 
	     String city_id = activity.userInfo.getAndroidToken() ; 
	     String search_type = "welrafen" ; 
	     // last_id is the count of loaded dynamics. For example, 15 items sends "15", unlike the
	     // "0" of a new search.
	     String last_id = new StringBuilder(String.valueOf(activity.searchLabels.size())).toString();
	     String keyword = activity.groupKeyword ; 
	     // The same groupListState is kept and reactivated if needed, so results join the current
	     // search.
	     if(!activity.groupListState.isLoggedIn()){
		 activity.groupListState.setLoggedIn(true) ; 
	     }
	     activity.labelListModel = new NewsListLoadTask(activity , activity.groupListState) ; 
	     activity.labelListModel.execute(new String[]{user_id,user_token,session_type,city_id,search_type,last_id,keyword}) ; 
    }
}
