/*
 * Reloads the first page of a group's activity list on a background thread and replaces everything
 * the group fragment shows. doInBackground calls the same group activity API as GroupPageLoadTask.
 * On success, onPostExecute handles the login state, disables memberMoreRequest and takes down the
 * load-more footer. It then rebuilds fragment.memberItems and a new OrderListAdapter from the
 * reply, shows a badge for new items, and puts the footer back only when a full page came back.
 * Once the flag check passes, every outcome ends by hiding both spinners and clearing
 * memberLoading. Nothing happens at all when the VisibilityFlag given at construction is disabled.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.activity.OrderListAdapter;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.TicketInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask taking String arguments and yielding the raw response string, or null when the
 * call failed.
 */
final class GroupRefreshTask extends AsyncTask {
	private GroupFragment fragment = null;
	/**
	 * When disabled before onPostExecute runs, the result is dropped without touching the
	 * fragment.
	 */
	private VisibilityFlag state = null;
	private SessionInfo session = null;
	
	public GroupRefreshTask(GroupFragment fragment, VisibilityFlag state, SessionInfo session){
		super();
		
		this.fragment = fragment;
		this.state = state;
		this.session = session;
	}
	
	/**
	 * Any exception from the API call becomes a null result, which onPostExecute reports as a
	 * connection failure.
	 */
	private final String requestIndexActivities(String... params) {
		String result = null;
		
		try {
			result = WelraFenApi.index_activity_by_group(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
        // Arrays.copyOf throws ArrayStoreException here if a non-String argument was passed to
        // execute.
        return requestIndexActivities(java.util.Arrays.copyOf(params, params.length, String[].class));
    }
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		
		// This check comes first, so a disabled flag also skips the spinner and memberLoading
		// cleanup further down.
		if(!state.isEnabled()) return;
		
		// A null reply skips parsing but does the same end-of-load cleanup as the path below.
		if(result == null){
			Toast.makeText(fragment.getActivity(), "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			
			fragment.memberProgress.setVisibility(View.INVISIBLE);
			fragment.memberFooterProgress.setVisibility(View.INVISIBLE);
			fragment.memberLoading = false;
			fragment.memberRequest.setEnabled(false);
		} else {
			try {
				JSONObject json = new JSONObject((String)result);
				
				// Login states 0, 3 and 4 clear the stored login and return to the main activity,
				// leaving the current list in place.
				if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
					Toast.makeText(fragment.getActivity(), json.getString("login_msg"), Toast.LENGTH_SHORT).show();
					
					fragment.databaseHelper.clearLoginInfo();
					ImageUtils.startMainActivity(fragment.getActivity());
				} else {
					// The new session id is stored and currentUser reloaded before
					// currentUser.getUserId() is used to save the switches below.
					if(json.getString("login_state").equals("2")){
						fragment.databaseHelper.updateSessionId(fragment.currentUser.getUserId(), json.getString("session_id"));
						fragment.currentUser = fragment.databaseHelper.getLoginAccount();
					}
					
					if(json.getString("return_code").equals("1")) {
						// Before parsing, the load-more state is taken down: memberMoreRequest is
						// disabled so a task holding that flag drops its reply, and the footer is
						// removed so it can be added again once below without a duplicate.
						fragment.memberMoreRequest.setEnabled(false);
						fragment.memberHasMore = false;
						fragment.memberLoadMoreLayout.setVisibility(View.GONE);
						fragment.memberLoadMoreProgress.setVisibility(View.GONE);
						fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
						fragment.memberLoadMoreLayout.setOnClickListener(null);
						fragment.memberLoadMoreLayout.setEnabled(true);
						fragment.memberList.removeFooterView(fragment.memberFooterView);
						
						String activityObjectJson =json.getString("return_data");
						JSONObject activityObject = new JSONObject(activityObjectJson);
						String forbiddenInfo =activityObject.getString("forbidden_info");
						// forbidden_info is a JSON string inside return_data and is parsed a
						// second time; all four keys are required.
						JSONObject objForbidden = new JSONObject(forbiddenInfo);
						String group_activity_id = null;
						String activityForbiddenCommentTemp = objForbidden.getString("forbidden_activity_comment");
						String dynamicForbiddenCommentTemp = objForbidden.getString("forbidden_dynamic_comment");
						String dynamicForbiddenPostTemp = objForbidden.getString("forbidden_dynamic_post");
						String forbiddenUserCardTemp = objForbidden.getString("forbidden_user_card");
						
						fragment.databaseHelper.saveGroupSwitchJson(fragment.currentUser.getUserId(), fragment.groupId, activityObject.getString("forbidden_info"));
						
						ArrayList<String> memberThumbs = new ArrayList<String>();
						
						// A fresh list replaces the old one, and the list view keeps showing the
						// old adapter until a new one is set below.
						fragment.memberItems = new ArrayList<com.welrafen.model2.UserProfile>();
						String listJson = activityObject.getString("list");
						JSONArray arr = new JSONArray(listJson);
						String serverTime = activityObject.getString("server_time");
						for (int i = 0; i < arr.length(); i++) {

							// Ends up as the last item's group id, or null for an empty list.
							group_activity_id = arr.getJSONObject(i).getString("group_id");
							com.welrafen.model2.UserProfile tmpinfo = new com.welrafen.model2.UserProfile();

							tmpinfo.setActivityId(arr.getJSONObject(i).getString("id"));
							tmpinfo.setTitle(arr.getJSONObject(i).getString("title"));
							tmpinfo.setBigTitlePic(arr.getJSONObject(i).getString("big_title_pic"));
							tmpinfo.setStartTime(arr.getJSONObject(i).getString("start_time"));
							tmpinfo.setEndTime(arr.getJSONObject(i).getString("end_time"));
							tmpinfo.setServerTime(serverTime);
							// Nullable location and price fields become Java null; any other
							// missing key throws into the catch below.
							tmpinfo.setAddress(arr.getJSONObject(i).isNull("address") ? null : arr.getJSONObject(i).getString("address"));
							tmpinfo.setCountry(arr.getJSONObject(i).isNull("country") ? null : arr.getJSONObject(i).getString("country"));
							tmpinfo.setProvince(arr.getJSONObject(i).isNull("province") ? null : arr.getJSONObject(i).getString("province"));
							tmpinfo.setCity(arr.getJSONObject(i).isNull("city") ? null :arr.getJSONObject(i).getString("city"));
							tmpinfo.setGroupId(arr.getJSONObject(i).getString("group_id"));
							tmpinfo.setGroupName(arr.getJSONObject(i).getString("group_name"));
							tmpinfo.setOrderFlag(arr.getJSONObject(i).getString("order_flag"));
							
							TicketInfo item = new TicketInfo();
							
							item.setMaxPrice(arr.getJSONObject(i).isNull("max_price") ? null : arr.getJSONObject(i).getString("max_price"));
							item.setMinPrice(arr.getJSONObject(i).isNull("min_price") ? null : arr.getJSONObject(i).getString("min_price"));
											 
							tmpinfo.setTicket(item);
							
							fragment.memberItems.add(tmpinfo);

							memberThumbs.add(arr.getJSONObject(i).getString("big_title_pic"));
						}
						
						// The listener is told even for an empty list, with a null group id.
						if(fragment.groupListener != null) fragment.groupListener.onForbiddenChanged(group_activity_id, activityForbiddenCommentTemp, dynamicForbiddenCommentTemp, dynamicForbiddenPostTemp, forbiddenUserCardTemp);
						
						if(fragment.groupId != null && fragment.groupId.equals(group_activity_id)){

							fragment.activityForbiddenComment = activityForbiddenCommentTemp;
							fragment.dynamicForbiddenComment = dynamicForbiddenCommentTemp;
							fragment.dynamicForbiddenPost = dynamicForbiddenPostTemp;
							fragment.forbiddenUserCard = forbiddenUserCardTemp;
							
						}
						
						// When currentTab is 3, the listener's status is set to false with an
						// empty string, the floating tab bar is hidden and disabled, and both
						// header views get a top margin of 0.
						if(fragment.currentTab == 3){
							if(fragment.groupListener != null) fragment.groupListener.onStatusChanged(false, "");
							
							fragment.floatingTabBar.setEnabled(false);
							fragment.floatingTabBar.setVisibility(View.GONE);
							fragment.tabGroup.setEnabled(true);
							fragment.floatingTabGroup.setEnabled(false);

							RelativeLayout.LayoutParams layoutParamsBackground = (RelativeLayout.LayoutParams) fragment.headerBackground.getLayoutParams();
							RelativeLayout.LayoutParams layoutParamsInfo = (RelativeLayout.LayoutParams) fragment.headerInfoLayout.getLayoutParams();
							layoutParamsBackground.topMargin = 0;
							layoutParamsInfo.topMargin = 0;
							fragment.headerBackground.setLayoutParams(layoutParamsBackground);
							fragment.headerInfoLayout.setLayoutParams(layoutParamsInfo);
						}
						
						// A new adapter is built around the fresh list instead of notifying the
						// old one, because memberItems now refers to a different list object.
						fragment.memberAdapter = new OrderListAdapter(fragment.getActivity(), fragment.memberItems);
						fragment.memberAdapter.setCurrentTime(serverTime);
						fragment.memberAdapter.setSelectedIndex(1);
						fragment.memberList.setAdapter(fragment.memberAdapter);
						
						
						String newCounts = activityObject.getString("new_counts");
						
						// new_counts is a decimal string: "5" shows "+5", "150" shows "99+" and
						// "0" shows nothing. A non-numeric value throws into the catch after the
						// new list is already displayed.
						if(!newCounts.equals("0")){
							long isNumber = Long.parseLong(newCounts);					
							String eventStr = (isNumber>99) ? "99+" : "+"+ newCounts;
							
							fragment.memberEmptyText.setText(eventStr);
							fragment.memberEmptyText.setVisibility(View.VISIBLE);
							fragment.memberEmptyText.clearAnimation();
							
							// The listener is attached before the animation starts, so it is in
							// place when the animation ends.
							fragment.tabAnimation.setAnimationListener(new HideViewsAnimationListener(fragment, (byte) 0));
							fragment.memberEmptyText.startAnimation(fragment.tabAnimation);
						}
						
						// Only a full page brings the footer back, with a new
						// LoadMoreClickListener and as a non-selectable footer view. A short page
						// leaves it removed and memberHasMore false.
						if(arr.length() >= Integer.parseInt(activityObject.getString("page_size"))){
							fragment.memberLoadMoreProgress.setVisibility(View.GONE);
							fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
							fragment.memberLoadMoreLayout.setOnClickListener(new LoadMoreClickListener(fragment, (byte) 0));
							fragment.memberLoadMoreLayout.setEnabled(true);
							fragment.memberLoadMoreLayout.setVisibility(View.VISIBLE);
							fragment.memberList.addFooterView(fragment.memberFooterView, null, false);

							fragment.memberHasMore = true;
						}
						
						// The empty hint follows the new list: visible for zero items, hidden
						// otherwise.
						if(fragment.memberItems.size() == 0){
							fragment.memberEmptyHint.setVisibility(View.VISIBLE);
						} else {
							fragment.memberEmptyHint.setVisibility(View.GONE);
						}
						
						fragment.memberImageLoader.addPictureUrls(memberThumbs);
					} else if(json.getString("return_code").equals("0")) {
						// Code 0 shows the server message, any other code a fixed one, and the
						// list on screen stays as it was.
						Toast.makeText(fragment.getActivity(), json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(fragment.getActivity(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parse or key errors land here and still reach the cleanup below.
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(), "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// Runs after every parsed outcome, including logout and caught exceptions, so the
			// progress indicators do not stay visible.
			fragment.memberProgress.setVisibility(View.INVISIBLE);
			fragment.memberFooterProgress.setVisibility(View.INVISIBLE);
			fragment.memberLoading = false;
			fragment.memberRequest.setEnabled(false);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
