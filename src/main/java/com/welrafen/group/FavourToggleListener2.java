/*
 * On click, flips an item's favour flag and count and redraws the list right away, then a
 * background task adds or cancels the favour on the server. The task is kept in a field on the
 * activity, and its response isn't read here.
 */
package com.welrafen.group;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;

final class FavourToggleListener2 implements OnClickListener{

	private GroupDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public FavourToggleListener2(GroupDynamicActivity activity,DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		// Only an exact "Y" counts as favoured, so null or any other value takes the add branch.
		if(item.getFavour()!=null && item.getFavour().equals("Y")){
			item.setFavour("N");
			// The count is parsed as a long and written back as text, so "5" becomes "4". A null
			// or non-numeric count throws NumberFormatException.
			item.setFavourCounts(Long.parseLong(item.getFavourCounts())-1+"");
			activity.adapter.notifyDataSetChanged();
			
			String belongType      = activity.userInfo.getAccount();
			String belongId        = activity.userInfo.getEncryptPwd();
			String sessionUserId   = activity.userInfo.getSessionId();
			String sessionTicket   = activity.userInfo.getAndroidToken();
			String contentType     = "welrafen";
			String contentId       = item.getId();
		
			activity.tagTaskHelper = new CancelFavourTask2();
			// The parameters are the same six, in the same order, as the collect toggle: account,
			// encrypted password, session id, token, content type, item id.
			activity.tagTaskHelper.execute(new String[]{belongType,belongId,sessionUserId,sessionTicket,contentType,contentId});
		}else{
			item.setFavour("Y");
			item.setFavourCounts(Long.parseLong(item.getFavourCounts())+1+"");
			activity.adapter.notifyDataSetChanged();
			
			String belongType      = activity.userInfo.getAccount();
			String belongId        = activity.userInfo.getEncryptPwd();
			String sessionUserId   = activity.userInfo.getSessionId();
			String sessionTicket   = activity.userInfo.getAndroidToken();
			String contentType     = "welrafen";
			String contentId       = item.getId();
			
			activity.tagTask = new FavourTask2();
			activity.tagTask.execute(new String[]{belongType,belongId,sessionUserId,sessionTicket,contentType,contentId});
		}
	}
}
