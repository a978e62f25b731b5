/*
 * Keeps an open GroupFragment in step with actions broadcast from this and other screens,
 * dispatching on the intent action. Changes apply only when they match the fragment's current
 * groupId, or only once the dynamic tab has loaded, and each edit to the shared dynamicItems list
 * is followed by notifyDataSetChanged on its adapter. Lookups by content_id compare against
 * ProfileData.getName() and stop at the first match. A publish notice restarts the dynamic list
 * through the same FlagHolder handoff the load-more listeners use.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.R;
import com.welrafen.data2.ProfileData;
import com.welrafen.label.FlagHolder;

final class GroupBroadcastReceiver extends BroadcastReceiver {

	private GroupFragment fragment;
	
	
	
	GroupBroadcastReceiver(GroupFragment group) {
		fragment = group;
	}



	@Override
	public final void onReceive(Context context, Intent intent) {
		// The notice setting is stored only for the group the fragment shows; a missing groupId on
		// either side means the broadcast is ignored.
		if(intent.getAction().equals("group_notice_setting")) {
			String groupId = intent.getStringExtra("groupId");
			String acceptState = intent.getStringExtra("acceptState");
			if(fragment.groupId != null && groupId != null && fragment.groupId.equals(groupId)) {
				fragment.noticeSetting = acceptState;
			}
		} else if(intent.getAction().equals("current_group")) {
			String groupId = intent.getStringExtra("groupId");
			int unreadDynamic = intent.getIntExtra("unreadCountDynamic", 0);
			int unreadActivity = intent.getIntExtra("unreadCountActivity", 0);
			if(groupId != null && fragment.groupId != null && groupId.equals(fragment.groupId)) {
				// The unread counts are written into dynamicPage and activityPage; arrows appear
				// only for a positive count while that tab is not loading, e.g. 3 unread dynamics
				// while idle show both dynamic arrows.
				fragment.dynamicPage = unreadDynamic;
				fragment.activityPage = unreadActivity;
				
				if(unreadDynamic > 0 && (!fragment.dynamicLoading)) {
					fragment.dynamicArrowTop.setVisibility(View.VISIBLE);
					fragment.dynamicArrowHalf.setVisibility(View.VISIBLE);
				} 
				if(unreadActivity > 0 && (!fragment.activityLoading)) {
					fragment.activityArrowTop.setVisibility(View.VISIBLE);
					fragment.activityArrowHalf.setVisibility(View.VISIBLE);
				}
			}
		}  
		
		else if(intent.getAction().equals("image_download_finish")) {
			// memberAdapter may be null and is checked; the activity and dynamic adapters are
			// refreshed without a check.
			if(fragment.memberAdapter != null) {
				fragment.memberAdapter.notifyDataSetChanged();
			}
			fragment.activityAdapter.notifyDataSetChanged();
			fragment.dynamicAdapter.notifyDataSetChanged();
		} 
		
		// 删除了一条动态
		else if(intent.getAction().equals("delete_personal_dynamic")) {
			if(fragment.dynamicTabLoaded) {
				for(int i = 0; i < fragment.dynamicItems.size(); i++) {
					// Removes only the first item whose name matches content_id.
					if(((ProfileData) fragment.dynamicItems.get(i)).getName().equals(intent.getStringExtra("content_id"))) {
						fragment.dynamicItems.remove(i);
						fragment.dynamicAdapter.notifyDataSetChanged();
						break;
					}
				}
				// Once the last item is gone, the placeholder shows and paging stops:
				// dynamicHasMore is false, the load-more control is hidden with its listener
				// cleared, and dynamicFooterView is removed from activityListView.
				if(fragment.dynamicItems.size() > 0) {
					fragment.stickyDynamicPlaceholderText.setVisibility(View.GONE);
				} else {
					fragment.stickyDynamicPlaceholderText.setVisibility(View.VISIBLE);
					fragment.dynamicHasMore = false;
					fragment.dynamicLoadMoreContainer.setVisibility(View.GONE);
					fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
					fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
					fragment.dynamicLoadMoreContainer.setOnClickListener(null);
					fragment.dynamicLoadMoreContainer.setEnabled(true);
					fragment.activityListView.removeFooterView(fragment.dynamicFooterView);
				}
			}
		}
		
		
		// 本界面或别的界面有人点了赞
		else if(intent.getAction().equals("favour_add")) {
			if(fragment.dynamicTabLoaded) {
				for(int i = 0; i < fragment.dynamicItems.size(); i++) {
					if(intent.getStringExtra("content_id").equals(((ProfileData) fragment.dynamicItems.get(i)).getName())) {
						// The count is kept as a string, so it is parsed, incremented and written
						// back, e.g. "5" becomes "6"; a non-numeric count throws
						// NumberFormatException out of onReceive, and a missing content_id extra
						// throws on equals.
						int count = Integer.parseInt(((ProfileData) fragment.dynamicItems.get(i)).getFavourCount());
						count ++;
						((ProfileData) fragment.dynamicItems.get(i)).setFavourCount(count + "");
						((ProfileData) fragment.dynamicItems.get(i)).setFavoured("Y");
						// 重设list adapter
						fragment.dynamicAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else if(intent.getAction().equals("favour_cancel")) {
			if(fragment.dynamicTabLoaded) {
				for(int i = 0; i < fragment.dynamicItems.size(); i++) {
					if(intent.getStringExtra("content_id").equals(((ProfileData) fragment.dynamicItems.get(i)).getName())) {
						int count = Integer.parseInt(((ProfileData) fragment.dynamicItems.get(i)).getFavourCount());
						// Mirrors favour_add with no lower bound, so "0" becomes "-1".
						count --;
						((ProfileData) fragment.dynamicItems.get(i)).setFavourCount(count + "");
						((ProfileData) fragment.dynamicItems.get(i)).setFavoured("N");
						// 重设list adapter
						fragment.dynamicAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		else if(intent.getAction().equals("collect_add")) {
			if(fragment.dynamicTabLoaded) {
				for(int i = 0; i < fragment.dynamicItems.size(); i++) {
					// Only the collected mark changes, to "Y" here and "N" on collect_cancel; no
					// count is kept.
					if(intent.getStringExtra("content_id").equals(((ProfileData) fragment.dynamicItems.get(i)).getName())) {
						((ProfileData) fragment.dynamicItems.get(i)).setCollected("Y");
						// 重设list adapter
						fragment.dynamicAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else if(intent.getAction().equals("collect_cancel")) {
			if(fragment.dynamicTabLoaded) {
				for(int i = 0; i < fragment.dynamicItems.size(); i++) {
					if(intent.getStringExtra("content_id").equals(((ProfileData) fragment.dynamicItems.get(i)).getName())) {
						((ProfileData) fragment.dynamicItems.get(i)).setCollected("N");
						// 重设list adapter
						fragment.dynamicAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		else if(intent.getAction().equals("publish_dynamic_refresh_list")) {
			if(fragment.hasJoinedGroup && fragment.dynamicTabLoaded) {
				// Skipped while a dynamic load is running, so repeated publish notices do not
				// start overlapping requests.
				if(!fragment.dynamicLoading) {
					// 从头重新加载动态列表
					fragment.dynamicLoading = true;
					if(fragment.tabOverlay.getVisibility() == View.VISIBLE) {
						fragment.dynamicEmptyText.setVisibility(View.INVISIBLE);
						fragment.dynamicEmptyText.setText("");
						fragment.stickyDynamicEmptyText.setVisibility(View.INVISIBLE);
						fragment.stickyDynamicEmptyText.setText("");
						fragment.dynamicArrowTop.setVisibility(View.INVISIBLE);
						fragment.dynamicArrowHalf.setVisibility(View.INVISIBLE);
						fragment.dynamicProgress.setVisibility(View.VISIBLE);
						fragment.dynamicSpinner.setVisibility(View.VISIBLE);
					} else {
						fragment.dynamicLoading = true;
						fragment.dynamicEmptyText.setVisibility(View.INVISIBLE);
						fragment.dynamicEmptyText.setText("");
						fragment.stickyDynamicEmptyText.setVisibility(View.INVISIBLE);
						fragment.stickyDynamicEmptyText.setText("");
						fragment.dynamicArrowTop.setVisibility(View.INVISIBLE);
						fragment.dynamicArrowHalf.setVisibility(View.INVISIBLE);
						fragment.dynamicProgress.setVisibility(View.VISIBLE);
						fragment.dynamicSpinner.setVisibility(View.VISIBLE);
					}
					// The unread count is reset locally and, when a dataListener is set, reported
					// as 0 for this group.
					fragment.dynamicPage = 0;
					if(fragment.dataListener != null) {
					    fragment.dataListener.updateUnreadCount(fragment.groupId, 0);
					}
					// Clearing the old holder's flag makes any in-flight dynamic task ignore its
					// result before the new task and holder take over.
					fragment.dynamicTask.setFlag(false);
					fragment.dynamicTask = new FlagHolder();
					fragment.dynamicTask.setFlag(true);
					String uuid = fragment.userInfo.getUuid();
					String sessionId = fragment.userInfo.getSessionId();
					String token = fragment.userInfo.getToken();
					String source = fragment.userInfo.getSource();
					String groupId = fragment.groupId;
					fragment.dynamicLoadTask = new GroupListTask3(fragment, fragment.dynamicTask);
					fragment.dynamicLoadTask.execute(new String[] {uuid, sessionId, token, source,
									"welrafen", groupId, "0", "0"});
				}
			}
		}
	}

}
