/*
 * Keeps SearchActivity's searchLabels list in step with changes broadcast from elsewhere. A
 * deleted item is removed, and a favour or collect change flips that item's flag to "Y" or "N".
 * Each branch finds the item by id, changes only the first match and asks dynamicAdapter to
 * redraw.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

/**
 * 接收动态删除、点赞和收藏状态变化的广播
*/
final class SearchDynamicUpdateReceiver extends BroadcastReceiver {
	private SearchActivity activity ; 
	SearchDynamicUpdateReceiver(SearchActivity activity){
		this.activity = activity ; 
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Removing inside the loop is fine because the break ends the loop at once, so shifted
		// indices are never visited.
		if(intent.getAction().equals("delete_personal_dynamic")){
	    	   for(int i =0 ; i < activity.searchLabels.size() ; i++){
	    		   // The item's id is the receiver of equals here, so a missing content_id extra
	    		   // simply matches nothing.
	    		   if(((DynamicItem) activity.searchLabels.get(i)).getId().equals(intent.getStringExtra("content_id"))) {
	    				   activity.searchLabels.remove(i) ; 
		    			   activity.dynamicAdapter.notifyDataSetChanged() ; 
		    			   break ; 
	    			   }
	    		   }
	    	    // Runs whether or not an item was removed; for example, an empty list with an
	    	    // unknown id still shows the empty layout.
	    	    if(activity.searchLabels.size() == 0){
	    	    	activity.activityEmptyLayout.setVisibility(View.VISIBLE) ; 
	    	    }else{
	    	    	activity.activityEmptyLayout.setVisibility(View.GONE); 
	    	    }
		}else if(intent.getAction().equals("favour_add")){
			for(int i = 0 ; i < activity.searchLabels.size() ; i++){
	    		   if(intent.getStringExtra("content_id").equals(((DynamicItem) activity.searchLabels.get(i)).getId())){
	    			   ((DynamicItem) activity.searchLabels.get(i)).setFavour("Y") ; 
	    			   activity.dynamicAdapter.notifyDataSetChanged() ; 
	    			   break ; 
	    		   }
	    	   }
		}else if(intent.getAction().equals("favour_cancel")){
			for(int i = 0 ; i < activity.searchLabels.size() ; i++){
	    		   if(intent.getStringExtra("content_id").equals(((DynamicItem) activity.searchLabels.get(i)).getId())){
	    			   ((DynamicItem) activity.searchLabels.get(i)).setFavour("N") ; 
	    			   activity.dynamicAdapter.notifyDataSetChanged() ; 
	    			   break ; 
	    		   }
	    	   }
		}else if(intent.getAction().equals("collect_cancel")){
			for(int i = 0 ; i < activity.searchLabels.size() ; i++){
	    		   if(intent.getStringExtra("content_id").equals(((DynamicItem) activity.searchLabels.get(i)).getId())){
	    			   ((DynamicItem) activity.searchLabels.get(i)).setCollected("N");
	    			   activity.dynamicAdapter.notifyDataSetChanged() ; 
	    			   break ; 
	    		   }
	    	   }
		}else if(intent.getAction().equals("collect_add")){
			for(int i = 0 ; i < activity.searchLabels.size() ; i++){
	    		   if(intent.getStringExtra("content_id").equals(((DynamicItem) activity.searchLabels.get(i)).getId())){
	    			   ((DynamicItem) activity.searchLabels.get(i)).setCollected("Y"); 
	    			   activity.dynamicAdapter.notifyDataSetChanged() ; 
	    			   break ; 
	    		   }
	    	   }
		}
	}
}
