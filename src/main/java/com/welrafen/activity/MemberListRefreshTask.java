/*
 * Loads a further page of the registration member list and appends it to
 * ActivityRegMemberActivity's members. The request runs as in the first-page task:
 * ApiClient.getActivityRegUserList off the main thread, with any exception turned into a null
 * result. onPostExecute first checks the shared VisibilityFlag and discards the result while it is
 * enabled. On success the rows are appended and load-more is set from the page size; every other
 * outcome except the logout states re-enables load-more, and the list's refresh state is never
 * touched here.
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
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MemberListRefreshTask extends AsyncTask {
	
	private ActivityRegMemberActivity activity;
	private Context context = null;
	private SessionInfo account = null;
	private String userId = null;
	private VisibilityFlag guard = null;
	
    public MemberListRefreshTask(ActivityRegMemberActivity activity, Context context, SessionInfo account, VisibilityFlag guard, String userId) {
    	
    	super();
    	this.activity = activity;
    	this.context = context;
    	this.account = account;
    	this.userId = userId;
    	this.guard = guard;
    }
    
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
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
		
		// Results are dropped once the guard is set
		if (guard.isEnabled()) {
			return;
		}
		
		String xml = (String) result;
		if(xml == null) {
			
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			
			// Each failure path below re-enables load-more, so another page can be requested after
			// an error.
			activity.listView.enableLoadMore();
			
			return;
		} else {

			try {
				JSONObject jsonObject = new JSONObject(xml);
				// For states 0, 3 and 4 the login info is cleared and the main activity started;
				// load-more is left as it was.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {

					Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.appDao.clearLoginInfo();
					ImageUtils.startMainActivity((Activity) context);
					
					return;
				} else {
					
					if (jsonObject.getString("login_state").equals("2")
							|| jsonObject.getString("login_state").equals("1")) {
						
						// State 2 saves the new session_id and reloads sessionInfo before the
						// result is used.
						if (jsonObject.getString("login_state").equals("2")) {
							activity.appDao.updateSessionId(activity.sessionInfo.getUserId(), jsonObject.getString("session_id"));
							activity.sessionInfo = activity.appDao.getLoginAccount();
						}
						
						if (jsonObject.getString("return_code").equals("1")) {

							JSONObject jsonObjectData = new JSONObject(jsonObject.getString("return_data"));
							
							JSONObject jsonObjectForbidden = new JSONObject(jsonObjectData.getString("forbidden_info"));
							
							ForbiddenInfo forbidden = new ForbiddenInfo();
							forbidden.setForbiddenActivityComment(jsonObjectForbidden.getString("forbidden_activity_comment"));
							forbidden.setForbiddenDynamicComment(jsonObjectForbidden.getString("forbidden_dynamic_comment"));
							forbidden.setForbiddenDynamicPost(jsonObjectForbidden.getString("forbidden_dynamic_post"));
							forbidden.setForbiddenUserCard(jsonObjectForbidden.getString("forbidden_user_card"));

							activity.appDao.updateGroupForbid(account.getUserId(), userId, forbidden);
							JSONArray jsonArrayAttachment = new JSONArray(jsonObjectData.getString("list"));
							int number = Integer.parseInt(jsonObjectData.getString("page_size"));
							// Members are added straight to activity.members as they are parsed,
							// so a JSONException partway through leaves the earlier rows of this
							// page in the list; the catch block notifies the adapter so those rows
							// still show.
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
								activity.members.add(member);
							}
							// The adapter gets the forbidden flags from this page's response.
							activity.adapter.setForbiddenInfo(forbidden);
							activity.adapter.notifyDataSetChanged();
							// Same page rule as the first load: 20 rows with page_size 20 keeps
							// load-more on, while 5 rows marks the last page and turns it off.
							if (jsonArrayAttachment.length() >= number) {
								activity.listView.enableLoadMore();
							} else {
								activity.listView.disableLoadMore();
							}

							return;
						} else if (jsonObject.getString("return_code").equals("0")) {
							// return_code 0 shows return_msg and any other code a generic toast;
							// both re-enable load-more.
							Toast.makeText(context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							
							activity.listView.enableLoadMore();
							
							return;
						} else {
							Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							
							activity.listView.enableLoadMore();
							
							return;
						}
					} else {
						// Login states other than 0 to 4 show login_msg only.
						Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
						
						activity.listView.enableLoadMore();
						
						return;
					}
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				
				activity.listView.enableLoadMore();
				
				return;
			}
		}
	}
}
