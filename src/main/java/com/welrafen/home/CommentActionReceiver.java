/*
 * Updates CommentActivity's comments when other screens broadcast an action for a content_id. A
 * delete removes every comment with that id and then shows or hides the empty placeholder. The
 * favour and collect actions set the matching items' flags to "Y" or "N". It edits the activity's
 * comments, adapter and emptyContainer directly, so those must be set up before a broadcast
 * arrives.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.CommentItem;

final class CommentActionReceiver extends BroadcastReceiver {
    
	private CommentActivity activity = null;
	
    CommentActionReceiver(CommentActivity commentActivity) {

    	activity = commentActivity;
    }	
    	
	@Override
	public final void onReceive(Context context, Intent receiverIntent) {

		if (receiverIntent.getAction().equals("delete_personal_dynamic")) {

		    // Stepping index back after a removal makes the loop look again at the slot the next
		    // item shifted into. With ids [A, B, B] and content_id B, removing index 1 moves the
		    // second B to index 1; index drops to 0 and rises back to 1, so both are removed.
		    for (int index = 0; index < activity.comments.size(); index++) {

		    	String tempId = ((CommentItem) activity.comments.get(index)).getContentId();
		        // A missing content_id extra matches nothing here, since equals(null) is false.
		        if(tempId.equals(receiverIntent.getStringExtra("content_id"))) {
		        	activity.comments.remove(index);
		        	index--;
		        	activity.adapter.notifyDataSetChanged();
		        }
		    }
		    // Runs after every delete broadcast, even one that removed nothing, so the placeholder
		    // matches the current size.
		    if(activity.comments.size() == 0) {
			    activity.emptyContainer.setVisibility(View.VISIBLE);
		    } else {
		    	activity.emptyContainer.setVisibility(View.GONE);
		    }
		} else if(receiverIntent.getAction().equals("favour_add")) {
			
	        for (int index = 0; index < activity.comments.size(); index++) { 
		    		
		        // There is no break, so every item sharing the id is updated, and the adapter is
		        // notified once per match.
		        if(receiverIntent.getStringExtra("content_id").equals(((CommentItem) activity.comments.get(index)).getContentId())) {
			        	
		        	((CommentItem) activity.comments.get(index)).setFavour("Y");
                    activity.adapter.notifyDataSetChanged();
			    }
		    }
        } else if(receiverIntent.getAction().equals("favour_cancel")) {
			
	        for (int index = 0; index < activity.comments.size(); index++) { 
		    		
		        if(receiverIntent.getStringExtra("content_id").equals(((CommentItem) activity.comments.get(index)).getContentId())) {
			        	
		        	((CommentItem) activity.comments.get(index)).setFavour("N");
                    activity.adapter.notifyDataSetChanged();
			    }
		    }
		} else if(receiverIntent.getAction().equals("collect_cancel")) {
			
	        for (int index = 0; index < activity.comments.size(); index++) { 
		    		
		        if(receiverIntent.getStringExtra("content_id").equals(((CommentItem) activity.comments.get(index)).getContentId())) {
			        	
		        	((CommentItem) activity.comments.get(index)).setCollected("N");
                    activity.adapter.notifyDataSetChanged();
			    }
		    }
		} else if(receiverIntent.getAction().equals("collect_add")) {
			
	        for (int index = 0; index < activity.comments.size(); index++) { 
		    		
		        if(receiverIntent.getStringExtra("content_id").equals(((CommentItem) activity.comments.get(index)).getContentId())) {
			        	
		        	((CommentItem) activity.comments.get(index)).setCollected("Y");
                    activity.adapter.notifyDataSetChanged();
			    }
		    }
		}
	}
}
