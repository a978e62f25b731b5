/*
 * Fetches a following page of group members and appends it to the list the first-page task built.
 * The request runs off the main thread through HttpUtil.getGroupMemberList. onPostExecute applies
 * a reply only while the shared UserSession reports logged in, and otherwise drops it without any
 * message. Login states 0, 3 and 4 end the session and return to MainActivity, state 2 refreshes
 * the session id, and return_code 1 appends members, refreshes the existing adapter and queues
 * avatar downloads. The null, error-code and exception paths re-enable load-more so the user can
 * try again.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.GroupMember;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupMemberNextPageTask extends AsyncTask {
	private GroupMemberActivity activity = null;
	private UserSession session = null;

	public GroupMemberNextPageTask(GroupMemberActivity activity,
			UserSession session) {
		this.activity = activity;
		this.session = session;
	}

	/**
	 * Exceptions are printed and swallowed; a null return is what onPostExecute reports as a
	 * network failure.
	 */
	private static String postRequest(String... params) {
		String json = null;
		try {
			json = HttpUtil.getGroupMemberList(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// As in the first-page task, execute must receive an actual String[] for this cast to
		// succeed.
		return postRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		// No loading dialog or refresh state is touched here, so a dropped reply leaves load-more
		// as it was.
		if (session.isLoggedIn()) {
			if (result == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				// Re-enabling load-more lets the next scroll to the bottom retry the same page.
				activity.memberListView.enableLoadMore();
			} else {
				try {
					JSONObject resultJson = new JSONObject((String) result);
					if (resultJson.getString("login_state").equals("0")|| resultJson.getString("login_state").equals("3")|| resultJson.getString("login_state").equals("4")) {
						if (resultJson.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录",Toast.LENGTH_SHORT).show();
						} else if (resultJson.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",Toast.LENGTH_SHORT).show();
						} else if (resultJson.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录",Toast.LENGTH_SHORT).show();
						}
						activity.dataManager.clearLoginInfo();
						Intent MainIntent = new Intent();
						MainIntent.putExtra("come_from", "Home");
						MainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MainIntent.setClass(activity, MainActivity.class);
						activity.startActivity(MainIntent);
						// Load-more is not re-enabled on this path because the activity is
						// finishing.
						activity.finish();
					} else {
						if (resultJson.getString("login_state").equals("2")) {
							activity.dataManager.updateSessionId(activity.userInfo.getUserId(), resultJson.getString("session_id"));
							activity.userInfo.setSessionId(resultJson.getString("session_id"));
						}
						if (resultJson.getString("return_code").equals("1")) {
							JSONObject object = new JSONObject(resultJson.getString("return_data"));
							// 图标网址集合
							ArrayList<String> list = new ArrayList<String>();

							// 数据源
							JSONArray array = new JSONArray(object.getString("list"));
							for (int i = 0; i < array.length(); i++) {
								GroupMember member = new GroupMember(); // 用户对象
								member.setId(array.getJSONObject(i).getString("id")); // 用户ID
								member.setName(array.getJSONObject(i).getString("name")); // 成员名称
								member.setAvatar(array.getJSONObject(i).getString("avatar")); // 成员头像
								member.setCompany(array.getJSONObject(i).getString("occup_company")); // 所属公司
								member.setIsFriend(array.getJSONObject(i).getString("is_friend")); // 是否好友
								member.setPosition(array.getJSONObject(i).getString("occup_position")); // 所在职位
								list.add(array.getJSONObject(i).getString("avatar"));
								// Rows are appended to activity.members, which the first-page task
								// created and its adapter already reads, so only
								// notifyDataSetChanged is needed afterwards.
								activity.members.add(member); // 添加到图标的数据源
							}
							// The same full-page rule as the first page applies: with page_size
							// 20, 20 rows keep load-more on and 5 rows turn it off.
							if (array.length() < Integer.parseInt(object.getString("page_size"))) {
								activity.memberListView.disableLoadMore();
							} else {
								activity.memberListView.enableLoadMore();
							}
							
							// The adapter is refreshed before downloads are queued, so the new
							// rows show at once and their avatars arrive later.
							activity.adapter.notifyDataSetChanged();
							activity.imageLoader.downloadImages(list);
						} else {
							if (resultJson.getString("return_code").equals("0")) {
								// On a server-side refusal its message is shown and load-more is
								// reopened, as for the generic failure below.
								Toast.makeText(activity, resultJson.getString("return_msg"), Toast.LENGTH_SHORT).show();
								activity.memberListView.enableLoadMore();
							} else {
								Toast.makeText(activity, "加载失败，请稍后重试！",Toast.LENGTH_SHORT).show();
								activity.memberListView.enableLoadMore();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Malformed JSON, missing keys or a non-numeric page_size end here. Members
					// appended before the failure stay in the list, but the adapter is not
					// refreshed.
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.memberListView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
