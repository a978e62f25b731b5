/*
 * Fetches one further page of a group's activity list on a background thread and appends it to the
 * list the group fragment already shows. doInBackground sends the string parameters given to
 * execute to the group activity API. onPostExecute, on the UI thread, parses the JSON reply,
 * handles the login state and stores the group's forbidden switches. It then appends the parsed
 * items to fragment.memberItems and uses the page size to decide whether the load-more footer
 * stays. Every branch reads or writes fragment fields directly, so the fragment's list, adapter
 * and footer views must already be set up when the result arrives.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.imagecache.TagLayout;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.TicketInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask: every argument passed to execute must be a String, and the result is the raw
 * response string or null.
 */
final class GroupPageLoadTask extends AsyncTask {
	private GroupFragment fragment = null;
	/**
	 * Controlled by the owner; onPostExecute returns at once when it is disabled, so a superseded
	 * request never touches the fragment.
	 */
	private VisibilityFlag state = null;
	private SessionInfo session = null;
	
	public GroupPageLoadTask(GroupFragment fragment, VisibilityFlag state, SessionInfo session){
		super();
		
		this.fragment = fragment;
		this.state = state;
		this.session = session;
	}
	
	/**
	 * Returns the response body, or null when the API call throws for any reason; onPostExecute
	 * treats null as a network failure.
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
        // Copying into a String[] gives the API typed parameters; Arrays.copyOf throws
        // ArrayStoreException if any argument is not a String, and nothing here catches it.
        return requestIndexActivities(java.util.Arrays.copyOf(params, params.length, String[].class));
    }
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		
		if(!state.isEnabled()) return;
		
		// Null means the request threw. The footer goes back to its idle state and memberHasMore
		// becomes true again, so the same page can be requested again.
		if(result == null){
			Toast.makeText(fragment.getActivity(), "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			
			fragment.memberLoadMoreProgress.setVisibility(View.GONE);
			fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
			fragment.memberLoadMoreLayout.setEnabled(true);

			fragment.memberHasMore = true;
		} else {
			try {
				JSONObject json = new JSONObject((String)result);
				
				// Login states 0, 3 and 4 end the session: the stored login is cleared, the main
				// activity is started and the list is left unchanged.
				if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
					Toast.makeText(fragment.getActivity(), json.getString("login_msg"), Toast.LENGTH_SHORT).show();
					
					fragment.databaseHelper.clearLoginInfo();
					ImageUtils.startMainActivity(fragment.getActivity());
				} else {
					// State 2 carries a new session id. It is saved and currentUser is reloaded
					// before the code below passes currentUser.getUserId() to saveGroupSwitchJson.
					if(json.getString("login_state").equals("2")){
						fragment.databaseHelper.updateSessionId(fragment.currentUser.getUserId(), json.getString("session_id"));
						fragment.currentUser = fragment.databaseHelper.getLoginAccount();
					}
					
					if(json.getString("return_code").equals("1")) {

						// return_data and forbidden_info arrive as JSON strings, so each is read
						// with getString and parsed again; all four forbidden keys must be present
						// or the catch below runs.
						JSONObject activityObject = new JSONObject(json.getString("return_data"));
						JSONObject objInfo = new JSONObject(activityObject.getString("forbidden_info"));
						String group_activity_id = null;
						String activityForbiddenCommentTemp = objInfo.getString("forbidden_activity_comment");
						String dynamicForbiddenCommentTemp = objInfo.getString("forbidden_dynamic_comment");
						String dynamicForbiddenPostTemp = objInfo.getString("forbidden_dynamic_post");
						String forbiddenUserCardTemp = objInfo.getString("forbidden_user_card");
						
						// The raw forbidden_info string is cached for this user and group before
						// the list is parsed, so it is saved even if an item below fails.
						fragment.databaseHelper.saveGroupSwitchJson(fragment.currentUser.getUserId(), fragment.groupId, activityObject.getString("forbidden_info"));
						
						ArrayList<String> memberThumbs = new ArrayList<String>();
						
						JSONArray arr = new JSONArray(activityObject.getString("list"));
						String serverTime = activityObject.getString("server_time");
						ArrayList pageItems = new ArrayList();
						for (int i = 0; i < arr.length(); i++) {
							
							// This is overwritten for each item, so after the loop it holds the
							// last item's group id, and it stays null when the list is empty.
							group_activity_id = arr.getJSONObject(i).getString("group_id");
							com.welrafen.model2.UserProfile tmpinfo = new com.welrafen.model2.UserProfile();

							tmpinfo.setActivityId(arr.getJSONObject(i).getString("id"));
							tmpinfo.setTitle(arr.getJSONObject(i).getString("title"));
							tmpinfo.setBigTitlePic(arr.getJSONObject(i).getString("big_title_pic"));
							tmpinfo.setStartTime(arr.getJSONObject(i).getString("start_time"));
							tmpinfo.setEndTime(arr.getJSONObject(i).getString("end_time"));
							tmpinfo.setServerTime(serverTime);
							// Location and price fields may be JSON null and become Java null; the
							// other keys are required, and a missing one aborts the whole page.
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
							
							// Items are collected for this page and appended to earlier pages only
							// once the whole page has parsed.
							pageItems.add(tmpinfo);
							
							TagLayout tmptag = new TagLayout();
							tmptag.setWidth(fragment.imageSizeSmall);
							tmptag.setHeight(fragment.imageSizeLarge);
							tmptag.setSubtitle(arr.getJSONObject(i).getString("big_title_pic"));
							tmptag.setPath(arr.getJSONObject(i).getString("big_title_pic"));
							
							final String hashstringThumb = "width_" + fragment.imageSizeSmall + "_height_" + fragment.imageSizeLarge + "_" + arr.getJSONObject(i).getString("big_title_pic");
							
							memberThumbs.add(arr.getJSONObject(i).getString("big_title_pic"));
						}
						// page_size is parsed before anything is appended, so a non-numeric value
						// throws into the catch and fragment.memberItems is left untouched.
						int pageSize = Integer.parseInt(activityObject.getString("page_size"));
						fragment.memberItems.addAll(pageItems);
						
						fragment.memberAdapter.setCurrentTime(serverTime);
						fragment.memberAdapter.notifyDataSetChanged();
						
						// A full page means more may exist. With page_size 10, a reply of 10 items
						// keeps the footer clickable, while 7 items marks the end: the footer
						// loses its click listener and is removed from the list.
						if(arr.length() >= pageSize){
							fragment.memberLoadMoreProgress.setVisibility(View.GONE);
							fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
							fragment.memberLoadMoreLayout.setEnabled(true);
							fragment.memberLoadMoreLayout.setVisibility(View.VISIBLE);
							
							fragment.memberHasMore = true;
						} else {
							fragment.memberHasMore = false;

							fragment.memberLoadMoreLayout.setVisibility(View.GONE);
							fragment.memberLoadMoreProgress.setVisibility(View.GONE);
							fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
							fragment.memberLoadMoreLayout.setOnClickListener(null);
							fragment.memberLoadMoreLayout.setEnabled(true);
							fragment.memberList.removeFooterView(fragment.memberFooterView);
						}
						
						fragment.memberImageLoader.addPictureUrls(memberThumbs);
						
						// The listener hears about the switches even when the page was empty, and
						// in that case the group id is null.
						if(fragment.groupListener != null) fragment.groupListener.onForbiddenChanged(group_activity_id, activityForbiddenCommentTemp, dynamicForbiddenCommentTemp, dynamicForbiddenPostTemp, forbiddenUserCardTemp);
						
						// The fragment's own switch fields change only when the last item's group
						// matches the group the fragment shows.
						if(fragment.groupId != null && fragment.groupId.equals(group_activity_id)){

							fragment.activityForbiddenComment = activityForbiddenCommentTemp;
							fragment.dynamicForbiddenComment = dynamicForbiddenCommentTemp;
							fragment.dynamicForbiddenPost = dynamicForbiddenPostTemp;
							fragment.forbiddenUserCard = forbiddenUserCardTemp;
							
						}
					} else if(json.getString("return_code").equals("0")) {
						// Code 0 shows the server's message and any other code shows a fixed
						// message. Both leave the footer retryable, as in the null case.
						Toast.makeText(fragment.getActivity(), json.getString("return_msg"), Toast.LENGTH_SHORT).show();
						
						fragment.memberLoadMoreProgress.setVisibility(View.GONE);
						fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
						fragment.memberLoadMoreLayout.setEnabled(true);

						fragment.memberHasMore = true;
					} else {
						Toast.makeText(fragment.getActivity(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						
						fragment.memberLoadMoreProgress.setVisibility(View.GONE);
						fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
						fragment.memberLoadMoreLayout.setEnabled(true);

						fragment.memberHasMore = true;
					}
				}
			} catch (Exception e) {
				// Any malformed JSON, missing key or bad number ends here and leaves the footer
				// ready for another attempt.
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(), "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				
				fragment.memberLoadMoreProgress.setVisibility(View.GONE);
				fragment.memberLoadMoreText.setText(fragment.getResources().getString(R.string.more));
				fragment.memberLoadMoreLayout.setEnabled(true);

				fragment.memberHasMore = true;
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
