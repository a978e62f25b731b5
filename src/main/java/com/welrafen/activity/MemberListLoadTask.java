/*
 * Loads the first page of a registration member list for ActivityRegMemberActivity. doInBackground
 * passes its string parameters to ApiClient.getActivityRegUserList and returns the raw response
 * text, or null if the call throws; onPostExecute then parses it as JSON on the main thread. A
 * successful response replaces the activity's members, stores the forbidden flags through appDao,
 * refreshes the adapter, sets load-more from the page size and shows the empty view when no
 * members came back. The list view's refresh state is ended after every outcome, including a null
 * response and a JSON parse failure.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 报名名单加载异步任务
* @description 需要处理的UI任务：获取网络名单列表是否有更多信息并显示或隐藏进度条
*/
final class MemberListLoadTask extends AsyncTask {
	
	private ActivityRegMemberActivity activity;
	private Context context = null;
	private SessionInfo account = null;
	private String userId = null;
	
    public MemberListLoadTask(ActivityRegMemberActivity activity, Context context, SessionInfo account, String userId) {
    	
    	super();
    	this.activity = activity;
    	this.context = context;
    	this.account = account;
    	this.userId = userId;
    }
    
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Any exception from the API call is logged and turned into null, which onPostExecute reports
	 * as a connection failure.
	 */
	private String request(String... params) {
		
		String xml = null;
        try {
    		xml = ApiClient.getActivityRegUserList(account, params);
        } catch (Exception e) {
        	e.printStackTrace();
		}
		return xml;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return request((String[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		
		String xml = (String) result;
		if(xml == null) {
			
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
			return;
		} else {

			try {
				JSONObject jsonObject = new JSONObject(xml);
				// For login_state 0, 3 or 4 the server's login_msg is shown, stored login info is
				// cleared and the main activity is started; the member list is left unchanged.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {

					Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.appDao.clearLoginInfo();
					ImageUtils.startMainActivity((Activity) context);
				} else {
					
					// States 1 and 2 both go on to read the result; state 2 first saves the new
					// session_id and reloads the activity's sessionInfo. Any other state only
					// shows login_msg.
					if (jsonObject.getString("login_state").equals("2")
							|| jsonObject.getString("login_state").equals("1")) {
						
						if (jsonObject.getString("login_state").equals("2")) {
							activity.appDao.updateSessionId(activity.sessionInfo.getUserId(), jsonObject.getString("session_id"));
							activity.sessionInfo = activity.appDao.getLoginAccount();
						}
						
						if (jsonObject.getString("return_code").equals("1")) {

							// Load-more is switched off first; the page-size check below sets its
							// final state.
							activity.progressFlag.setEnabled(true);
							activity.listView.disableLoadMore();
							
							// return_data and forbidden_info are read as strings and parsed again
							// into objects.
							JSONObject jsonObjectData = new JSONObject(jsonObject.getString("return_data"));
							
							JSONObject jsonObjectForbidden = new JSONObject(jsonObjectData.getString("forbidden_info"));
							
							ForbiddenInfo forbidden = new ForbiddenInfo();
							forbidden.setForbiddenActivityComment(jsonObjectForbidden.getString("forbidden_activity_comment"));
							forbidden.setForbiddenDynamicComment(jsonObjectForbidden.getString("forbidden_dynamic_comment"));
							forbidden.setForbiddenDynamicPost(jsonObjectForbidden.getString("forbidden_dynamic_post"));
							forbidden.setForbiddenUserCard(jsonObjectForbidden.getString("forbidden_user_card"));

							// The flags are stored for the pair of the logged-in user's id and
							// userId before the list is built.
							activity.appDao.updateGroupForbid(account.getUserId(), userId, forbidden);
							JSONArray jsonArrayAttachment = new JSONArray(jsonObjectData.getString("list"));
							int number = Integer.parseInt(jsonObjectData.getString("page_size"));
							// Rows are collected in a separate list first, so a JSONException
							// partway through the array leaves members as it was.
							java.util.ArrayList itemList = new java.util.ArrayList();
							for (int i = 0; i < jsonArrayAttachment.length(); i++) {
								GroupMember member = new GroupMember();
								member.setMemberId(jsonArrayAttachment.getJSONObject(i).getString("id"));
								member.setName(jsonArrayAttachment.getJSONObject(i).getString("user_id"));
								jsonArrayAttachment.getJSONObject(i).getString("avatar");
								member.setPhone(jsonArrayAttachment.getJSONObject(i).getString("name"));
								member.setRole(jsonArrayAttachment.getJSONObject(i).getString("occup_company"));
								member.setJoinTime(jsonArrayAttachment.getJSONObject(i).getString("occup_position"));
								jsonArrayAttachment.getJSONObject(i).getString("user_type");
								jsonArrayAttachment.getJSONObject(i).getString("vip_flag");
								member.setStatus(jsonArrayAttachment.getJSONObject(i).getString("is_friend"));
								itemList.add(member);
							}
							// Clearing and then adding replaces the whole list, which is what
							// makes this a first-page load rather than an append.
							activity.members.clear();
							activity.members.addAll(itemList);
							activity.adapter.setForbiddenInfo(forbidden);
							activity.adapter.notifyDataSetChanged();
							// A full page, such as 20 rows with page_size 20, enables load-more; a
							// shorter page, such as 7 rows, marks the last page and disables it.
							if (jsonArrayAttachment.length() >= number) {
								activity.listView.enableLoadMore();
							} else {
								activity.listView.disableLoadMore();
							}

					    	// The empty view is chosen from the activity's list after the
					    	// replacement.
					    	if (activity.members.size() == 0) {
					    		activity.emptyView.setVisibility(TextView.VISIBLE);
					    	} else {
					    		activity.emptyView.setVisibility(TextView.GONE);
					    	}
						} else if (jsonObject.getString("return_code").equals("0")) {
							// return_code 0 shows the server's return_msg and any other code a
							// generic toast; in both cases members stay untouched.
							Toast.makeText(context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				
				// JSON errors, including any missing key, end up here with a generic toast.
				e.printStackTrace();
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			activity.listView.onRefreshComplete();
		}
	}
}
