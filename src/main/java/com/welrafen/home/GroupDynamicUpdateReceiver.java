/*
 * Keeps GroupDynamicActivity's items list in step with broadcasts from other screens. Refresh-type
 * actions rebuild the adapter and start a RefreshGroupDynamicTask only when the list's refresh
 * state is 3. Favour and collect actions find the first item whose id equals the "content_id"
 * extra, change its flag or count in place and redraw the list.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.model.UserSession;

/**
 * 消息接收器：界面消息接收器，用于接收各子界面相关消息
 *
 */
final class GroupDynamicUpdateReceiver extends BroadcastReceiver {
	private GroupDynamicActivity activity;
	
	GroupDynamicUpdateReceiver(GroupDynamicActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("list_onrefresh_bosum_news") || intent.getAction().equals("filtrate_group_success") || intent.getAction().equals("cancel_attent_group") || intent.getAction().equals("attent_group")) {
			// Any other refresh state drops the broadcast; nothing is queued to run later.
			if (this.activity.listView.getRefreshState() == 3) {
				this.activity.adapter = new GroupDynamicAdapter(this.activity);
		    	this.activity.listView.setAdapter(this.activity.adapter);
		    	this.activity.listView.onRefreshStart();
		    	
		    	String sessionKey = this.activity.userInfo.getAccount();
		    	String sessionId = this.activity.userInfo.getEncryptPwd();
		    	String accountId = this.activity.userInfo.getSessionId();
		    	String loginToken = this.activity.userInfo.getAndroidToken();
		    	// The first item's id is sent as a marker, or "0" when items is empty.
		    	String lastItemId = this.activity.items.size() == 0 ? "0" : this.activity.items.get(0).getId();
		    	
		    	// The old loader object, already passed to an earlier task, is flagged false
		    	// before the field is replaced, and the new object is flagged true; reversing the
		    	// order would flag the new object instead.
		    	this.activity.loader.setLoggedIn(false);
		    	this.activity.loader = new UserSession();
		    	this.activity.loader.setLoggedIn(true);
		    	
		    	this.activity.refreshTask = new RefreshGroupDynamicTask(this.activity, this.activity.loader);
		    	// Seven strings in order: account, encrypted password, session id, Android token,
		    	// the literal app flag, "0", then the marker.
		    	this.activity.refreshTask.execute(new String[] {sessionKey, sessionId, accountId, loginToken, "welrafen", "0", lastItemId});
			}
		} else if (intent.getAction().equals("favour_add")) {
			for (int index = 0; index < this.activity.items.size(); ++index) {
				if (intent.getStringExtra("content_id").equals(this.activity.items.get(index).getId())) {
					// The count text goes up by one, e.g. "12" becomes "13", and the favour flag
					// becomes "Y"; text that is not an integer makes parseInt throw.
					int temp = Integer.parseInt(this.activity.items.get(index).getFavourCounts());
					temp += 1;
					
					this.activity.items.get(index).setFavourCounts(temp + "");
					this.activity.items.get(index).setFavour("Y");
					
					/*
					 * 更新列表中的数据
					 */
					this.activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		} else if (intent.getAction().equals("favour_cancel")) {
			for (int index = 0; index < this.activity.items.size(); ++index) {
				if (intent.getStringExtra("content_id").equals(this.activity.items.get(index).getId())) {
					// The count drops by one, e.g. "13" becomes "12", and the favour flag becomes
					// "N".
					int temp = Integer.parseInt(this.activity.items.get(index).getFavourCounts());
					temp -= 1;
					
					this.activity.items.get(index).setFavourCounts(temp + "");
					this.activity.items.get(index).setFavour("N");
					
					/*
					 * 更新列表中的数据
					 */
					this.activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		} else if (intent.getAction().equals("collect_cancel")) {
			for (int index = 0; index < this.activity.items.size(); ++index) {
				if (intent.getStringExtra("content_id").equals(this.activity.items.get(index).getId())) {
					this.activity.items.get(index).setCollected("N");

					/*
					 * 更新列表中的数据
					 */
					this.activity.adapter.notifyDataSetChanged();
					
					break;
				}
			}
		} else if (intent.getAction().equals("collect_add")) {
			for (int index = 0; index < this.activity.items.size(); ++index) {
				if (intent.getStringExtra("content_id").equals(this.activity.items.get(index).getId())) {
					this.activity.items.get(index).setCollected("Y");
					
					/*
					 * 更新列表中的数据
					 */
					this.activity.adapter.notifyDataSetChanged();

					break;
				}
			}
		}
	}
}
