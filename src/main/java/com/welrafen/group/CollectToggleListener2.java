/*
 * On click, flips an item's collected flag and redraws the list right away, then starts a
 * background request to cancel or add the collection. The task is kept in a field on the activity,
 * and its response isn't read here.
 */
package com.welrafen.group;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;

final class CollectToggleListener2 implements OnClickListener{
	private GroupDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public CollectToggleListener2(GroupDynamicActivity activity,DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		// Only an exact "Y" counts as collected, so null or any other value takes the add branch.
		if(item.getCollected()!=null && item.getCollected().equals("Y")){
			item.setCollected("N");
			activity.adapter.notifyDataSetChanged();
			
			String belongType      = activity.userInfo.getAccount();
			String belongId        = activity.userInfo.getEncryptPwd();
			String sessionUserId   = activity.userInfo.getSessionId();
			String sessionTicket   = activity.userInfo.getAndroidToken();
			String contentType     = "welrafen";
			String contentId       = item.getId();
		
			activity.detailTaskHelper = new CancelCollectTask2();
			// The six parameters go in a fixed order: account, encrypted password, session id,
			// token, the constant content type, then the item id.
			activity.detailTaskHelper.execute(new String[]{belongType,belongId,sessionUserId,sessionTicket,contentType,contentId});
		}else{
			item.setCollected("Y");
			activity.adapter.notifyDataSetChanged();
			
			String belongType      = activity.userInfo.getAccount();
			String belongId        = activity.userInfo.getEncryptPwd();
			String sessionUserId   = activity.userInfo.getSessionId();
			String sessionTicket   = activity.userInfo.getAndroidToken();
			String contentType     = "welrafen";
			String contentId       = item.getId();
		
			activity.detailTask = new CollectTask();
			activity.detailTask.execute(new String[]{belongType,belongId,sessionUserId,sessionTicket,contentType,contentId});
		}
	}
}
