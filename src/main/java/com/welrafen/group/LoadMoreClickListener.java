/*
 * Loads the next page of group members when the load-more footer is clicked. It disables the
 * footer and shows progress, swaps memberMoreRequest for a fresh enabled flag after switching off
 * the old one, and starts GroupPageLoadTask with the number of members already shown as the
 * offset.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.R;
import com.welrafen.imagecache.VisibilityFlag;

final class LoadMoreClickListener implements View.OnClickListener {

	private GroupFragment fragment;
	
	private LoadMoreClickListener(GroupFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	LoadMoreClickListener(GroupFragment fragment, byte marker) {
		this(fragment);
	}
	
	@Override
	public void onClick(View v) {
		// Clearing memberHasMore and disabling the layout keeps further clicks from starting a
		// second request while this one runs.
		fragment.memberHasMore = false;
		fragment.memberLoadMoreLayout.setEnabled(false);
		fragment.memberLoadMoreProgress.setVisibility(View.VISIBLE);
		fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.group_list_load_more_loading));
		
		// The old flag is switched off before it is replaced, so the new task holds a different
		// flag from any earlier task.
		fragment.memberMoreRequest.setEnabled(false);
		fragment.memberMoreRequest = new VisibilityFlag();
		fragment.memberMoreRequest.setEnabled(true);
		
		// The offset is the count already loaded: with 20 members shown, the request starts at
		// "20".
		String start = fragment.memberItems.size() + "";
		String groupId = fragment.groupId;
		fragment.memberMoreTask = new GroupPageLoadTask(fragment, fragment.memberMoreRequest, fragment.currentUser);
		fragment.memberMoreTask.execute(new String[]{start, groupId});
	}

}
