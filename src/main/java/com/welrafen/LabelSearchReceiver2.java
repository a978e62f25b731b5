/*
 * Keeps a LabelSearchDynamicActivity's list in step with app-wide broadcasts by editing the
 * activity's fields directly. Refresh-type actions replace the adapter and start a new
 * LabelSearchRefreshTask from since_id "0". Delete actions remove the first matching item and
 * toggle the empty-state container, while favour and collect actions update one item's flags and
 * redraw. Items are matched by the "content_id" extra.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.UserSession;

final class LabelSearchReceiver2 extends BroadcastReceiver {
	
	private LabelSearchDynamicActivity activity;
	
	LabelSearchReceiver2(LabelSearchDynamicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// getAction must not be null. Any of these four actions triggers a full reload, but only
		// when the list's refresh state is 3; in any other state the broadcast is dropped.
		if(intent.getAction().equals("list_onrefresh_all") || intent.getAction().equals("filtrate_group_success") || intent.getAction().equals("cancel_attent_group") || intent.getAction().equals("attent_group")) {
			if (activity.listView.getRefreshState() == 3){
	        	// A fresh adapter is installed and the refresh header is started before the
	        	// request is sent.
	        	activity.adapter = new DynamicListAdapter(activity);
	    		activity.listView.setAdapterWithTime(activity.adapter);
	    		activity.listView.onRefreshStart(); 
				
	    		String userId = activity.userInfo.getUserId();
				String userToken = activity.userInfo.getUserToken();
				String loginName = activity.userInfo.getLoginName();
				String password = activity.userInfo.getPassword();
				String since_id = "0";
				String search_wd = activity.label;
				String app_src = "exampleapp";
				
				//取消以前request的显示
				activity.dynamicRequest.setShowing(false);
				
				//显示最新的request
				activity.dynamicRequest = new UserSession();
				// Each reload gets its own UserSession: the previous one is flagged as not showing
				// before the field is replaced, and only the new one is handed to the new task.
				activity.dynamicRequest.setShowing(true);
				activity.searchTask = new LabelSearchRefreshTask(activity,activity.dynamicRequest);
				// Argument order is user id, token, login name, password, app source, since_id,
				// then the search word; the task reads them by position.
				activity.searchTask.execute(userId, userToken, loginName, password,app_src, since_id, search_wd);
				return;
	        }
		}
		else if(intent.getAction().equals("delete_personal_dynamic")) {
			// Only the first item with a matching content id is removed; breaking right after
			// removal also keeps the loop from skipping the element that shifts into index i.
			for(int i=0; i<activity.dynamics.size(); i++) {
				if(activity.dynamics.get(i).getContentId().equals(intent.getStringExtra("content_id") ) ) {
					activity.dynamics.remove(i);
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
			// Runs after every delete, whether or not an item was removed: the tag container is
			// visible exactly when the list is empty.
			if(activity.dynamics.size() == 0) {
				activity.tagContainer.setVisibility(View.VISIBLE);
			} else {
				activity.tagContainer.setVisibility(View.GONE);
			}
		} else if(intent.getAction().equals("delete_demand_info")) {
			for(int i=0; i<activity.dynamics.size(); i++) {
				// Only resource items of the "demand" kind are candidates; getResourceType must be
				// non-null for any item typed "resource".
				if(activity.dynamics.get(i).getType().equals("resource")) {
					if( activity.dynamics.get(i).getResourceType().equals("demand")) {
						if(activity.dynamics.get(i).getContentId().equals(intent.getStringExtra("content_id") ) ) {
							activity.dynamics.remove(i);
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			if(activity.dynamics.size() == 0) {
				activity.tagContainer.setVisibility(View.VISIBLE);
			} else {
				activity.tagContainer.setVisibility(View.GONE);
			}
		} else if(intent.getAction().equals("delete_supply_info")) {
			for(int i=0; i<activity.dynamics.size(); i++) {
				if(activity.dynamics.get(i).getType().equals("resource")) {
					if( activity.dynamics.get(i).getResourceType().equals("supply")) {
						if(activity.dynamics.get(i).getContentId().equals(intent.getStringExtra("content_id") ) ) {
							activity.dynamics.remove(i);
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			if(activity.dynamics.size() == 0) {
				activity.tagContainer.setVisibility(View.VISIBLE);
			} else {
				activity.tagContainer.setVisibility(View.GONE);
			}
		} else if(intent.getAction().equals("favour_add")) {
			// The extra must be present, since equals is called on it, and the stored count must
			// parse as an int, e.g. "4" becomes "5".
			String id = intent.getStringExtra("content_id");
			for(int i=0; i<activity.dynamics.size(); i++) {
				if( id.equals(activity.dynamics.get(i).getContentId() ) ) {
					int favourCount = Integer.parseInt(activity.dynamics.get(i).getFavourCount() );
					int total = favourCount+1;
					activity.dynamics.get(i).setFavourCount("" + total);
					
					activity.dynamics.get(i).setIsFavour("Y");
					
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
		} else if(intent.getAction().equals("favour_cancel")) {
			String id = intent.getStringExtra("content_id");
			for(int i=0; i<activity.dynamics.size(); i++) {
				if( id.equals(activity.dynamics.get(i).getContentId() ) ) {
					int favourCount = Integer.parseInt(activity.dynamics.get(i).getFavourCount() );
					// Decrements the parsed count, e.g. "5" becomes "4", and marks the item as not
					// favoured.
					int total = favourCount-1;
					activity.dynamics.get(i).setFavourCount("" + total);
					
					activity.dynamics.get(i).setIsFavour("N");
					
					activity.adapter.notifyDataSetChanged();
					break;
				}
			}
		} else if(intent.getAction().equals("collect_cancel")) {
            // Collect actions only flip the collect flag; no count is kept for them.
            String id = intent.getStringExtra("content_id");
            for(int i=0; i<activity.dynamics.size(); i++) {
                if( id.equals(activity.dynamics.get(i).getContentId()) ) {
                    activity.dynamics.get(i).setIsCollect("N");
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if(intent.getAction().equals("collect_add")) {
            String id = intent.getStringExtra("content_id");
            for(int i=0; i<activity.dynamics.size(); i++) {
                if( id.equals(activity.dynamics.get(i).getContentId() ) ) {
                    activity.dynamics.get(i).setIsCollect("Y");
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
	}
}
