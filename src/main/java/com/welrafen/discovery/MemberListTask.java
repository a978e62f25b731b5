/*
 * Loads one page of event members in the background, then merges the JSON reply into the
 * EventJoinMemberActivity that started the task, on the UI thread. The reply's login_state is
 * handled first: a lost login clears the stored accounts and returns to MainActivity, and state 2
 * swaps in a new session id. A return_code of 1 appends MemberInfo entries to activity.members,
 * refreshes the adapter, queues the avatar URLs for the image loader and sets the load-more state
 * from the page size. Every failure path shows a toast and re-enables load more.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.MemberInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class MemberListTask extends AsyncTask {
	private UserSession callback = null;
	private EventJoinMemberActivity activity = null;
	
	public MemberListTask(EventJoinMemberActivity activity, UserSession callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	/**
	 * Any exception from the HTTP call is printed and turned into a null result, which
	 * onPostExecute treats as a connection failure.
	 */
	private static String request(String... args) {
		String response = null;
		try {
			response = HttpUtil.getActivityRegUserList(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	protected final Object doInBackground(Object... args) {
		// The array handed to execute must itself be a String[], or this cast throws
		// ClassCastException.
		return request((String[])args);
	}
	
	@Override
	protected final void onPostExecute(Object response) {
		super.onPostExecute((String)response);
		
		// With no logged-in session the reply is dropped, and the load-more state is left as it
		// was.
		if (!callback.isLoggedIn()) {
			return;
		}
		
		if ((String)response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			
			activity.memberList.enableLoadMore();
		}else {
			try {
				JSONObject jsonObject = new JSONObject((String)response);
				
				// 本次登陆已失效， 需重新登陆
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					
					// For codes 0, 3 and 4 the saved login users are cleared and MainActivity is
					// started with CLEAR_TOP. This screen finishes before any member data is read.
					activity.accountManager.clearLoginUsers();
					
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
					return;
				}else if (jsonObject.getString("login_state").equals("2")) {
					// The refreshed session id goes into both the account manager and the live
					// session before the data is read.
					activity.accountManager.updateSessionId(activity.session.getUserId(), jsonObject.getString("session_id"));
					activity.session.setSessionId(jsonObject.getString("session_id"));
				}
				
				if (jsonObject.getString("return_code").equals("1")) {
					JSONObject dataObject = new JSONObject(jsonObject.getString("return_data"));
					
					ArrayList<String> arrayList = new ArrayList<String>();
					JSONArray dataArray = new JSONArray(dataObject.getString("list"));
					for (int i = 0; i < dataArray.length(); i++) {
						MemberInfo item = new MemberInfo();
						item.setId(dataArray.getJSONObject(i).getString("id"));
						item.setUserId(dataArray.getJSONObject(i).getString("user_id"));
						item.setAvatar(dataArray.getJSONObject(i).getString("avatar"));
						item.setName(dataArray.getJSONObject(i).getString("name"));
						item.setOccupPosition(dataArray.getJSONObject(i).getString("occup_position"));
						item.setCompany(dataArray.getJSONObject(i).getString("occup_company"));
						item.setIsFriend(dataArray.getJSONObject(i).getString("is_friend"));
						
						activity.members.add(item);
						
						arrayList.add(dataArray.getJSONObject(i).getString("avatar"));
					}
					
					// A short page ends paging: with page_size "20", 12 entries disable load more
					// while 20 enable it. A non-numeric page_size throws and falls to the catch
					// below.
					if (dataArray.length() < Integer.parseInt(dataObject.getString("page_size"))) {
						activity.memberList.disableLoadMore();
					}else {
						activity.memberList.enableLoadMore();
					}
					
					activity.memberAdapter.notifyDataSetChanged();
					activity.imageLoader.addPictureUrls(arrayList);
				}else if (jsonObject.getString("return_code").equals("0")) {
					Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					activity.memberList.enableLoadMore();
				}else {
					Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					activity.memberList.enableLoadMore();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				
				activity.memberList.enableLoadMore();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
