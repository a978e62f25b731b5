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

/**
 * Loads the first page of group index events, replaces activity.eventList with it, and reacts to
 * the login_state and return_code in the response.
 */
final class EventRefreshTask extends AsyncTask {

	private EventActivity activity;
	private UserSession loader;

	public EventRefreshTask(EventActivity activity, UserSession loadState) {
		this.loader = null;
		this.activity = activity;
		this.loader = loadState;
	}

	/**
	 * Any exception from the request becomes null, so onPostExecute shows the network toast
	 * instead of the task failing.
	 */
	private static String postRequest(String params[]) {
		String response;
		try {
			response = HttpUtil.getGroupIndexActivityList(params);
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
		// When loader.isLoggedIn() returns false the whole result is ignored, including the null case.
		if (loader.isLoggedIn()) {
			if (response == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.onRefreshComplete();
			} else {
				try {
					JSONObject jObject = new JSONObject(response);
					// login_state 0, 3 and 4 all end the same way, with dataHelper.clearLoginInfo() and a
					// return to MainActivity using CLEAR_TOP. Only the toast text differs between
					// them.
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
						activity.dataHelper.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						// The new session_id is given to dataHelper and userInfo before params is
						// built from userInfo below. Keep that order.
						if (jObject.getString("login_state").equals("2")) {
							activity.dataHelper.updateSessionId(
									activity.userInfo.getUserId(),
									jObject.getString("session_id"));
							activity.userInfo.setSessionId(jObject
									.getString("session_id"));
						}
						if (jObject.getString("return_code").equals("1")) {
							String params[] = { activity.userInfo.getAccount(),
									activity.userInfo.getEncryptPwd(),
									activity.userInfo.getSessionId(),
									activity.userInfo.getAndroidToken(), "welrafen" };
							activity.groupSelectTask = new UnreadCountTask3(activity, (byte) 0);
							activity.groupSelectTask.execute(params);
							// loader.setLoggedIn(false) is called only on return_code "1". Every other code
							// leaves loader unchanged.
							loader.setLoggedIn(false);
							activity.listView.disableLoadMore();
							JSONObject jObject2 = new JSONObject(
									jObject.getString("return_data"));
							ArrayList arrayList = new ArrayList();
							// eventList is replaced, not appended. A failure inside the loop
							// leaves it holding only the items parsed so far, without a new
							// adapter; the catch notifies the old one.
							activity.eventList = new ArrayList();
							JSONArray jArray = new JSONArray(
									jObject2.getString("list"));
							for (int i = 0; i < jArray.length(); i++) {
								EventItem2 eventItem = new EventItem2();
								eventItem.setId(jArray.getJSONObject(i).getString("id"));
								// group_id and order_flag are read and not stored. getString still
								// throws if either is missing, and that drops the page.
								jArray.getJSONObject(i).getString("group_id");
								eventItem.setTitle(jArray.getJSONObject(i).getString("title"));
								eventItem.setStartTime(jArray.getJSONObject(i)
										.getString("start_time"));
								eventItem.setEndTime(jArray.getJSONObject(i)
										.getString("end_time"));
								// Every item gets the same server_time, taken from return_data
								// rather than from the item.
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
							activity.eventAdapter = new DynamicListAdapter2(
									activity);
							activity.listView.setAdapterWithTime(activity.eventAdapter);
							// listView.enableLoadMore() runs only for a full page. With page_size "10", 10
							// items call it and 9 do not. A non-numeric page_size throws and lands
							// in the catch.
							if (jArray.length() >= Integer.parseInt(jObject2
									.getString("page_size"))) {
								activity.listView.enableLoadMore();
							}
							activity.imageDownloader.addPictureUrls(arrayList);
							if (activity.eventList.size() == 0) {
								activity.emptyLayout.setVisibility(View.VISIBLE);
							} else {
								activity.emptyLayout.setVisibility(View.GONE);
							}
						} else if (jObject.getString("return_code").equals("0")) {
							Toast.makeText(activity, jObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Refresh the list
					activity.eventAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				// listView.onRefreshComplete() runs after every non-null response, parse failures included,
				// matching the null branch.
				activity.listView.onRefreshComplete();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
