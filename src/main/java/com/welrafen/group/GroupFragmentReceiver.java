/*
 * Applies app broadcasts, chosen by action string, to GroupFragment by writing its fields and
 * views directly. The branches handle the notice setting, unread counts, finished avatar
 * downloads, a deleted post, favour and collect changes, and a refresh after publishing. The
 * post-level branches act only once activityLoaded is set, and stop at the first post whose id
 * matches.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.R;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model2.Post;

final class GroupFragmentReceiver extends BroadcastReceiver {
	
	private GroupFragment fragment;

	GroupFragmentReceiver(GroupFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		/* 接收群内消息通知的设置改变广播消息 */
		if (intent.getAction().equals("group_receive_notice_settting")) {
			String userId = intent.getStringExtra("user_id");
			String groupId = intent.getStringExtra("group_id");
			String receiveNotice = intent.getStringExtra("receive_notice");
			// The new notice setting is applied only when both the user id and the group id match
			// the fragment's current ones; otherwise the broadcast is ignored.
			if (userId != null && userId.equals(fragment.currentUser.getUserId()) && fragment.groupId != null && groupId != null && fragment.groupId.equals(groupId)) {
				fragment.receiveNotice = receiveNotice;
			}
		}
		/* 接收群内消息未读通知数量广播消息 */
		else if (intent.getAction().equals("current_group")) {
			String groupId = intent.getStringExtra("groupId");
			// A missing count defaults to 0, which leaves both indicators untouched.
			int unreadCountDynamic = intent.getIntExtra("unreadCountDynamic", 0);
			int unreadCountActivity = intent.getIntExtra("unreadCountActivity", 0);
			if (groupId != null && fragment.groupId != null && groupId.equals(fragment.groupId)) {
				fragment.activityCount = unreadCountDynamic;
				fragment.memberCount = unreadCountActivity;
				/* 群动态标签加载动画提示 */
				if (unreadCountDynamic > 0 && !fragment.activityLoading) {
					fragment.activityLoadMoreIcon.setVisibility(View.VISIBLE);
					fragment.activityLoadMoreLabel.setVisibility(View.VISIBLE);
				}
				/* 群成员标签加载动画提示 */
				if (unreadCountActivity > 0 && !fragment.memberLoading) {
					fragment.memberLoadMoreIcon.setVisibility(View.VISIBLE);
					fragment.memberLoadMoreLabel.setVisibility(View.VISIBLE);
				}
			}
		}
		/* 接收下载用户头像图片完成广播消息 */
		else if (intent.getAction().equals("image_download_finish")) {
			// branchAvatarAdapter is checked for null; the member and activity adapters are used
			// without a check.
			if (fragment.branchAvatarAdapter != null)
				fragment.branchAvatarAdapter.notifyDataSetChanged();
			fragment.memberAdapter.notifyDataSetChanged();
			fragment.activityAdapter.notifyDataSetChanged();
		}
		/* 接收删除个人单条动态广播消息 */
		else if (intent.getAction().equals("delete_personal_dynamic")) {
			if (fragment.activityLoaded) {
				// Removes at most one post, because the loop breaks right after the first id
				// match.
				for (int i=0; i< fragment.activityItems.size(); i++) {
					if (((Post) fragment.activityItems.get(i)).getId().equals(intent.getStringExtra("content_id"))) {
						fragment.activityItems.remove(i);
						fragment.activityAdapter.notifyDataSetChanged();
						break;
					}
				}
				// Once the list is empty, the empty hint is shown and paging is turned off:
				// load-more is hidden, its click listener is cleared and the footer is removed
				// from the list.
				if (fragment.activityItems.size() > 0) {
					fragment.activityEmptyHint.setVisibility(View.GONE);
				} else {
					fragment.activityEmptyHint.setVisibility(View.VISIBLE);
					fragment.activityHasMore = false;
					fragment.activityLoadMoreLayout.setVisibility(View.GONE);
					fragment.activityLoadMoreProgress.setVisibility(View.GONE);
					fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.group_list_load_more_disabled));
					fragment.activityLoadMoreLayout.setOnClickListener(null);
					fragment.activityLoadMoreLayout.setEnabled(true);
					fragment.activityList.removeFooterView(fragment.activityFooterView);
				}
			}
		}
		/* 接收动态点赞操作广播消息 */
		else if (intent.getAction().equals("favour_add")) {
			if (fragment.activityLoaded) {
				for (int i=0; i<fragment.activityItems.size(); i++) {
					// content_id is read from the intent on the left of equals, so a missing extra
					// throws NullPointerException.
					if (intent.getStringExtra("content_id").equals(((Post) fragment.activityItems.get(i)).getId())) {
						// The count is stored as a string; "5" becomes "6", and a non-numeric
						// value throws NumberFormatException.
						int favourCount = Integer.parseInt(((Post) fragment.activityItems.get(i)).getFavourCounts());
						favourCount += 1;
						((Post) fragment.activityItems.get(i)).setFavourCounts(favourCount + "");
						((Post) fragment.activityItems.get(i)).setFavour("Y");
						fragment.activityAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		/* 接收动态取消点赞操作广播消息 */
		else if (intent.getAction().equals("favour_cancel")) {
			if (fragment.activityLoaded) {
				for (int i=0; i<fragment.activityItems.size(); i++) {
					if (intent.getStringExtra("content_id").equals(((Post) fragment.activityItems.get(i)).getId())) {
						int favourCount = Integer.parseInt(((Post) fragment.activityItems.get(i)).getFavourCounts());
						// Decrements without clamping, so "5" becomes "4" and "0" becomes "-1".
						favourCount -= 1;
						((Post) fragment.activityItems.get(i)).setFavourCounts(favourCount + "");
						((Post) fragment.activityItems.get(i)).setFavour("N");
						fragment.activityAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		/* 接收动态收藏操作广播消息 */
		else if (intent.getAction().equals("collect_add")) {
			if (fragment.activityLoaded) {
				for (int i=0; i<fragment.activityItems.size(); i++) {
					// Only the collected flag changes; no count is kept for collections.
					if (intent.getStringExtra("content_id").equals(((Post) fragment.activityItems.get(i)).getId())) {
						((Post) fragment.activityItems.get(i)).setCollected("Y");
						fragment.activityAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		/* 接收动态取消收藏操作广播消息 */
		else if (intent.getAction().equals("collect_cancel")) {
			if (fragment.activityLoaded) {
				for (int i=0; i<fragment.activityItems.size(); i++) {
					if (intent.getStringExtra("content_id").equals(((Post) fragment.activityItems.get(i)).getId())) {
						((Post) fragment.activityItems.get(i)).setCollected("N");
						fragment.activityAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		/* 接收发表了新动态返回刷新列表广播消息 */
		else if (intent.getAction().equals("publish_dynamic_refresh_list")) {
			// The refresh runs only if the user has joined, the list has loaded once and no load
			// is running. activityLoading is set first, so another such broadcast arriving
			// meanwhile is skipped.
			if (fragment.hasJoinedGroup && fragment.activityLoaded && !fragment.activityLoading) {
				fragment.activityLoading = true;
				/* 加载动画，判断当前选中的标签页 */
				if (fragment.floatingTabBar.getVisibility() == View.VISIBLE) {
					fragment.activityEmptyText.setVisibility(View.INVISIBLE);
					fragment.activityEmptyText.setText("");				
					fragment.activityFooterText.setVisibility(View.INVISIBLE);
					fragment.activityFooterText.setText("");
					
					fragment.activityLoadMoreIcon.setVisibility(View.INVISIBLE);
					fragment.activityLoadMoreLabel.setVisibility(View.INVISIBLE);
					fragment.activityProgress.setVisibility(View.VISIBLE);
					fragment.activityFooterProgress.setVisibility(View.VISIBLE);
				} else {
					fragment.activityLoading = true;
					fragment.activityEmptyText.setVisibility(View.INVISIBLE);
					fragment.activityEmptyText.setText("");				
					fragment.activityFooterText.setVisibility(View.INVISIBLE);
					fragment.activityFooterText.setText("");
					
					fragment.activityLoadMoreIcon.setVisibility(View.INVISIBLE);
					fragment.activityLoadMoreLabel.setVisibility(View.INVISIBLE);
					fragment.activityProgress.setVisibility(View.VISIBLE);
					fragment.activityFooterProgress.setVisibility(View.VISIBLE);
				}
				// The unread dynamic count is reset, and the listener, when present, is told this
				// group now has 0.
				fragment.activityCount = 0;
				if (fragment.activityListener != null) fragment.activityListener.notifyGroupAdded(fragment.groupId, 0);
				// The previous request flag is switched off and a new enabled one goes to the new
				// task, so each task holds its own flag.
				fragment.activityRequest.setEnabled(false);
				fragment.activityRequest = new VisibilityFlag();
				fragment.activityRequest.setEnabled(true);
				
				String groupId = fragment.groupId;
				fragment.activityTask = new GroupIndexTask(fragment, fragment.activityRequest, fragment.currentUser);
				fragment.activityTask.execute(new String[]{groupId, "0", "0"});
			}
		}
	}

}
