/*
 * Refreshes SearchActivity's dynamic and activity lists when an "image_download_finish" broadcast
 * arrives; other actions are ignored.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class SearchImageDownloadReceiver extends BroadcastReceiver {
	private SearchActivity activity ; 
	SearchImageDownloadReceiver(SearchActivity searchActivity){
		this.activity = searchActivity ; 
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("image_download_finish")){
	    	   // Each list is refreshed separately and skipped while its view is flinging.
	    	   // Both adapters must already exist.
	    	   if(activity.dynamicListView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	    	    	  // A list that is flinging when the broadcast arrives is not redrawn by it,
	    	    	  // and this receiver does not retry later.
	    	    	  activity.dynamicAdapter.notifyDataSetChanged() ; 
	    	   }
	    	   if(activity.activityListView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING){
	    		   activity.activityAdapter.notifyDataSetChanged() ; 
	    	   }
	      }
	}
}
