/*
 * Click handler for one entry in FindGroupActivity's region popup. It records the area name and
 * closes the popup, then resets the list to empty with a new adapter. It then starts a fresh
 * first-page load with LoadGroupsTask2 using the keyword still held by the activity. The request
 * flag is swapped before the new task starts, so the task it replaces carries a flag that is now
 * false.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.model.GroupInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

final class AreaSelectListener implements View.OnClickListener {
	private FindGroupActivity activity;
	private String areaName;
	
	public AreaSelectListener(FindGroupActivity activity,String areaName) {
		super();
		this.activity = activity;
		this.areaName="";
		this.areaName=areaName;
	}
	
	@Override
	public final void onClick(final View v) {
		activity.region = areaName;
		activity.regionPopup.dismiss();
		
		// Ends any refresh still shown before the list is rebuilt.
		if(activity.listView.getRefreshState() != 3)
			activity.listView.onRefreshComplete();
		
		// Turns off loadFlag and load-more so paging from the previous list cannot continue onto
		// the new one.
		activity.loadFlag.setLoggedIn(false);
		activity.listView.disableLoadMore();
		activity.emptyLayout.setVisibility(View.GONE);
		// A new list and adapter replace the old ones instead of clearing them, so the adapter the
		// old requests saw is dropped.
		activity.groups = new ArrayList<GroupInfo>();
		activity.adapter = new GroupListAdapter2(activity);
		
		activity.listView.setAdapterWithTime(activity.adapter);
		activity.listView.onRefreshStart();
		
		String account = activity.userInfo.getAccount();
		String password = activity.userInfo.getEncryptPwd();
		String session_id = activity.userInfo.getSessionId();
		String android_token =activity.userInfo.getAndroidToken();
		// Empty, "null" or the all-areas label are all sent as "", e.g. choosing 全部地区 sends region
		// "".
		String region = activity.region != null && !activity.region.equals("") && !activity.region.equals("null") && !activity.region.equals("全部地区")?activity.region:"";
		String kind = activity.keyword;
		String view_time = activity.accountHelper.getGroupTypeUpdateTime();
		
		// invalidate the running request so its result is ignored
		activity.refreshFlag.setLoggedIn(false);activity.refreshFlag = new UserSession();
		// The new flag belongs to the new task only; the previous task's flag stays false.
		activity.refreshFlag.setLoggedIn(true);
		activity.loadTask = new LoadGroupsTask2(activity,activity.refreshFlag);
		activity.loadTask.execute(new String[] {account,password,session_id,android_token,"welrafen",region,kind,view_time,"0"});
	}
}
