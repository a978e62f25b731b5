/*
 * Reloads the first page of events for a group off the UI thread and replaces the activity's list
 * with it. doInBackground calls HttpUtil.getIndexActivityByGroup with its string arguments.
 * onPostExecute ignores the result unless the shared UserSession still reports logged in. Login
 * states are handled the same way as in the other event tasks. return_code 1 starts an
 * UnreadCountTask3, sets the session flag to false, rebuilds eventList behind a new
 * DynamicListAdapter2 and toggles emptyLayout.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventReloadTask extends AsyncTask {

	private EventActivity activity;
	/**
	 * Shared with the activity; this task reads it and, after a successful reload, sets it to
	 * false.
	 */
	private UserSession loader;

	public EventReloadTask(EventActivity activity, UserSession loadState) {
		this.loader = null;
		this.activity = activity;
		this.loader = loadState;
	}

	/**
	 * Any exception from getIndexActivityByGroup turns into null, which onPostExecute handles in
	 * its null branch.
	 */
	private String postRequest(String params[]) {
		String response;
		try {
			response = HttpUtil.getIndexActivityByGroup(params);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return postRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(result);
		// If loader.isLoggedIn() is false, the response is dropped without any toast or list update.
		if (loader.isLoggedIn()) {
			if (response == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				// A null response also calls onRefreshComplete, the same call made after each
				// parsed response.
				activity.listView.onRefreshComplete();
			} else {
				try {
					JSONObject jObject = new JSONObject(response);
					// States 0, 3 and 4 all call dataHelper.clearLoginInfo(), return to MainActivity with
					// CLEAR_TOP, and finish. The nested checks pick only the message.
					if (jObject.getString("login_state").equals("0")
							|| jObject.getString("login_state").equals("3")
							|| jObject.getString("login_state").equals("4")) {
						if (jObject.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jObject.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jObject.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录",
									Toast.LENGTH_SHORT).show();
						}
						// Login data is cleared before the MainActivity intent is sent, and
						// finish() closes this activity.
						activity.dataHelper.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						// login_state 2 carries a new session_id. It is saved before return_code
						// is read, so the UnreadCountTask3 below already uses it.
						if (jObject.getString("login_state").equals("2")) {
							activity.dataHelper.updateSessionId(
									activity.userInfo.getUserId(),
									jObject.getString("session_id"));
							activity.userInfo.setSessionId(jObject
									.getString("session_id"));
						}
						if (jObject.getString("return_code").equals("1")) {
							// Credentials are read from userInfo at this point, in the order
							// account, encrypted password, session id, token, then the fixed
							// welrafen.
							String params[] = { activity.userInfo.getAccount(),
									activity.userInfo.getEncryptPwd(),
									activity.userInfo.getSessionId(),
									activity.userInfo.getAndroidToken(), "welrafen" };
							// The unread-count task starts before parsing, so it still runs if the
							// parse below fails and lands in the catch.
							activity.groupSelectTask = new UnreadCountTask3(
									activity, (byte) 0);
							activity.groupSelectTask.execute(params);
							// loader.setLoggedIn(false) happens only when return_code is "1".
							loader.setLoggedIn(false);
							// Load-more is turned off first and turned back on only by the
							// page_size check below.
							activity.listView.disableLoadMore();
							JSONObject jObject2 = new JSONObject(
									jObject.getString("return_data"));
							ArrayList arrayList = new ArrayList();
							// eventList is rebuilt from scratch. If parsing stops mid-list, the
							// items added so far stay, and the old adapter remains set and is
							// notified in the catch.
							activity.eventList = new ArrayList();
							JSONArray jArray = new JSONArray(
									jObject2.getString("list"));
							for (int i = 0; i < jArray.length(); i++) {
								EventItem2 eventItem = new EventItem2();
								eventItem.setId(jArray.getJSONObject(i).getString("id"));
								// group_id and order_flag are read but not kept. A missing key
								// still throws and sends the whole reload to the catch.
								jArray.getJSONObject(i).getString("group_id");
								eventItem.setTitle(jArray.getJSONObject(i).getString("title"));
								eventItem.setStartTime(jArray.getJSONObject(i)
										.getString("start_time"));
								eventItem.setEndTime(jArray.getJSONObject(i)
										.getString("end_time"));
								// Every item receives the page-level server_time from return_data.
								eventItem.setServerTime(jObject2.getString("server_time"));
								eventItem.setAddress(jArray.getJSONObject(i).getString(
										"address"));
								eventItem.setProvince(jArray.getJSONObject(i).getString(
										"province"));
								eventItem.setCity(jArray.getJSONObject(i).getString(
										"city"));
								eventItem.setImage(jArray.getJSONObject(i).getString(
										"big_title_pic"));
								eventItem.setReviewId(jArray.getJSONObject(i).getString(
										"review_id"));
								eventItem.setGroupName(jArray.getJSONObject(i).getString(
										"group_name"));
								jArray.getJSONObject(i).getString("order_flag");
								activity.eventList.add(eventItem);
								arrayList.add(jArray.getJSONObject(i).getString(
										"big_title_pic"));
							}
							// The new DynamicListAdapter2 is built only after eventList is filled,
							// and is then installed with setAdapterWithTime.
							activity.eventAdapter = new DynamicListAdapter2(
									activity);
							activity.listView.setAdapterWithTime(activity.eventAdapter);
							// listView.enableLoadMore() is called only when the item count reaches page_size.
							// For example, 20 items with page_size 20 call it, and 19 do not.
							if (jArray.length() >= Integer.parseInt(jObject2
									.getString("page_size"))) {
								activity.listView.enableLoadMore();
							}
							activity.imageDownloader.addPictureUrls(arrayList);
							// emptyLayout follows the parsed count: 0 items shows it, and 1 or
							// more hides it.
							if (activity.eventList.size() == 0) {
								activity.emptyLayout.setVisibility(View.VISIBLE);
							} else {
								activity.emptyLayout.setVisibility(View.GONE);
							}
						} else if (jObject.getString("return_code").equals("0")) {
							// return_code 0 shows the server's return_msg and other values show a
							// fixed toast. Neither case touches eventList or loader.
							Toast.makeText(activity, jObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// A non-numeric page_size also ends up here, after the new adapter is already
					// installed.
					e.printStackTrace();
					// Refresh the list
					activity.eventAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}
				// listView.onRefreshComplete() runs for every non-null response, successful or not.
				activity.listView.onRefreshComplete();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
