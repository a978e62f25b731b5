/*
 * Keeps the feed list in AllActivity in step with broadcasts from other screens, reading and
 * replacing the activity's groupList, listAdapter, loadState and task fields directly.
 * Refresh-type actions rebuild the adapter and start a HomeListTask only when the list's refresh
 * state is 3; the publish action starts a RefreshListTask for the chosen group instead when the
 * home tab is not selected. Delete actions remove the first item whose id matches the "content_id"
 * extra and then show or hide the empty layout. Favour and collect actions change that item's
 * flags or counts in place and redraw the list.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.UserSession;

/**
 * 消息接收器：界面消息接收器，用于接收各子界面相关消息
 *
 */
final class AllFeedReceiver extends BroadcastReceiver {
	private AllActivity activity;
	
	AllFeedReceiver(AllActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("list_onrefresh_all") || intent.getAction().equals("filtrate_group_success") || intent.getAction().equals("cancel_attent_group") || intent.getAction().equals("attent_group")) {
			// Any other refresh state drops the broadcast; nothing is queued to run later.
			if (this.activity.listView.getRefreshState() == 3) {
				// A fresh adapter is attached before onRefreshStart, so the refresh begins on a
				// newly bound list built from the current groupList.
				this.activity.listAdapter = new DynamicListAdapter4(this.activity);
		    	this.activity.listView.setAdapter(this.activity.listAdapter);
		    	this.activity.listView.onRefreshStart();
		    	
		    	String sessionKey = this.activity.userInfo.getAccount();
		    	String sessionId = this.activity.userInfo.getEncryptPwd();
		    	String accountId = this.activity.userInfo.getSessionId();
		    	String loginToken = this.activity.userInfo.getAndroidToken();
		    	// The first item's id is sent as a marker, and an empty list sends "0"; for
		    	// example, items with ids "58" then "41" send "58".
		    	String lastItemId = this.activity.groupList.size() == 0 ? "0" : this.activity.groupList.get(0).getId();
		    	
		    	// The old UserSession, already handed to an earlier task, is flagged false before
		    	// the field is replaced, and the new one is flagged true; doing the reassignment
		    	// first would flag the new object instead of the old one.
		    	this.activity.loadState.setLoggedIn(false);
		    	this.activity.loadState = new UserSession();
		    	this.activity.loadState.setLoggedIn(true);
		    	
		       	this.activity.homeTask = new HomeListTask(this.activity, this.activity.loadState);
		       	// Seven strings in a fixed order: account, encrypted password, session id, Android
		       	// token, the literal app flag, "0", then the marker from above.
		       	this.activity.homeTask.execute(new String[] {sessionKey, sessionId, accountId, loginToken, "welrafen", "0", lastItemId});
			}
		} else if (intent.getAction().equals("delete_personal_dynamic")) {
			// The break ends the loop right after remove, so indexes never shift under the loop;
			// only the first item with a matching id is removed and any duplicate stays.
			for (int index = 0; index < this.activity.groupList.size(); ++index) {
				if (this.activity.groupList.get(index).getId().equals(intent.getStringExtra("content_id"))) {
					this.activity.groupList.remove(index);
					
					this.activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
			
			/*
	    	 * 如果项计数为0，那么显示为空的界面布局
	    	 */
	    	if (this.activity.groupList.size() == 0)
	    		this.activity.emptyLayout.setVisibility(View.VISIBLE);
	    	else
	    		this.activity.emptyLayout.setVisibility(View.GONE);
		} else if (intent.getAction().equals("delete_demand_info")) {
			for (int index = 0; index < this.activity.groupList.size(); ++index) {
				// Unlike the personal case, an item matches only when its type is "resource", its
				// resources type is "demand" and its id equals the extra.
				if (this.activity.groupList.get(index).getType().equals("resource") && this.activity.groupList.get(index).getResourcesType().equals("demand") && this.activity.groupList.get(index).getId().equals(intent.getStringExtra("content_id"))) {
					this.activity.groupList.remove(index);
					
					this.activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
			
			/*
	    	 * 如果项计数为0，那么显示为空的界面布局
	    	 */
	    	if (this.activity.groupList.size() == 0)
	    		this.activity.emptyLayout.setVisibility(View.VISIBLE);
	    	else
	    		this.activity.emptyLayout.setVisibility(View.GONE);
		} else if (intent.getAction().equals("delete_supply_info")) {
			for (int index = 0; index < this.activity.groupList.size(); ++index) {
				// Same test as the demand case, but for resources type "supply".
				if (this.activity.groupList.get(index).getType().equals("resource") && this.activity.groupList.get(index).getResourcesType().equals("supply") && this.activity.groupList.get(index).getId().equals(intent.getStringExtra("content_id"))) {
					this.activity.groupList.remove(index);

					this.activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
			
			/*
	    	 * 如果项计数为0，那么显示为空的界面布局
	    	 */
	    	if (this.activity.groupList.size() == 0)
	    		this.activity.emptyLayout.setVisibility(View.VISIBLE);
	    	else
	    		this.activity.emptyLayout.setVisibility(View.GONE);
		} else if (intent.getAction().equals("favour_add")) {
			for (int index = 0; index < this.activity.groupList.size(); ++index) {
				// The "content_id" extra is the object equals is called on, so it must be present
				// for this action.
				if (intent.getStringExtra("content_id").equals(this.activity.groupList.get(index).getId())) {
					// The stored count text is parsed, raised by one and written back as text,
					// e.g. "4" becomes "5"; text that is not an integer makes parseInt throw, and
					// nothing here catches it.
					int temp = Integer.parseInt(this.activity.groupList.get(index).getFavourCounts());
					temp += 1;
					
					this.activity.groupList.get(index).setFavourCounts(temp + "");
					this.activity.groupList.get(index).setFavour("Y");
					
					/*
					 * 更新列表中的数据
					 */
					this.activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int index = 0; index < this.activity.groupList.size(); ++index) {
				if (intent.getStringExtra("content_id").equals(this.activity.groupList.get(index).getId())) {
					// Mirror of the favour_add step: the count drops by one, e.g. "5" becomes "4",
					// and the favour flag becomes "N".
					int temp = Integer.parseInt(this.activity.groupList.get(index).getFavourCounts());
					temp -= 1;
					
					this.activity.groupList.get(index).setFavourCounts(temp + "");
					this.activity.groupList.get(index).setFavour("N");
					
					/*
					 * 更新列表中的数据
					 */
					this.activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			for (int index = 0; index < this.activity.groupList.size(); ++index) {
				if (intent.getStringExtra("content_id").equals(this.activity.groupList.get(index).getId())) {
					this.activity.groupList.get(index).setCollected("N");

					/*
					 * 更新列表中的数据
					 */
					this.activity.listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int index = 0; index < this.activity.groupList.size(); ++index) {
				if (intent.getStringExtra("content_id").equals(this.activity.groupList.get(index).getId())) {
					this.activity.groupList.get(index).setCollected("Y");
					
					/*
					 * 更新列表中的数据
					 */
					this.activity.listAdapter.notifyDataSetChanged();

					break;
				}
			}
		} else if (intent.getAction().equals("publish_dynamic_refresh_list")) {
			// Unlike the refresh actions above, the adapter is kept and onRefreshStart is not
			// called; isHomeSelected decides which task runs.
			if (this.activity.listView.getRefreshState() == 3) {
				String sessionKey;
		    	String sessionId;
		    	String accountId;
		    	String loginToken;
		    	String groupId;
		    	String lastItemId;
		    	
				if (this.activity.isHomeSelected) {
					this.activity.loadState.setLoggedIn(false);
					this.activity.loadState = new UserSession();
			    	this.activity.loadState.setLoggedIn(true);
			    	
			    	sessionKey = this.activity.userInfo.getAccount();
			    	sessionId = this.activity.userInfo.getEncryptPwd();
			    	accountId = this.activity.userInfo.getSessionId();
			    	loginToken = this.activity.userInfo.getAndroidToken();
			    	lastItemId = this.activity.groupList.size() == 0 ? "0" : this.activity.groupList.get(0).getId();
			    	
			       	this.activity.homeTask = new HomeListTask(this.activity, this.activity.loadState);
			       	this.activity.homeTask.execute(new String[] {sessionKey, sessionId, accountId, loginToken, "welrafen", "0", lastItemId});
				} else {
					this.activity.loadState.setLoggedIn(false);
					this.activity.loadState = new UserSession();
			    	this.activity.loadState.setLoggedIn(true);
			    	
			    	sessionKey = this.activity.userInfo.getAccount();
			    	sessionId = this.activity.userInfo.getEncryptPwd();
			    	accountId = this.activity.userInfo.getSessionId();
			    	loginToken = this.activity.userInfo.getAndroidToken();
			    	// The group branch inserts selectedGroupId before "0", so RefreshListTask gets
			    	// eight strings instead of seven.
			    	groupId = this.activity.selectedGroupId;
			    	lastItemId = this.activity.groupList.size() == 0 ? "0" : this.activity.groupList.get(0).getId();
			    	
			    	this.activity.groupTask = new RefreshListTask(this.activity, this.activity.loadState);
			    	this.activity.groupTask.execute(new String[] {sessionKey, sessionId, accountId, loginToken, "welrafen", groupId, "0", lastItemId});
				}
			}
		}
	}
}
