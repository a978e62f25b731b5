/*
 * Fetches the next page of the event list off the UI thread and appends it to the activity's
 * eventList. doInBackground sends its string arguments through HttpUtil.getGroupIndexActivityList
 * and returns the raw response, or null on any failure. onPostExecute acts only while the shared
 * UserSession reports logged in. login_state 0, 3 or 4 sends the user back to MainActivity, and 2
 * stores a new session id. return_code 1 appends the parsed items, sets load-more from page_size
 * and passes the image URLs to imageDownloader.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Type parameters are left raw, so arguments arrive as Object[] and the result is an Object
 * holding a String or null.
 */
final class EventMoreTask extends AsyncTask {

	private EventActivity activity;
	/**
	 * The isLoggedIn value of this shared object decides whether the result is applied at all.
	 */
	private UserSession loader;

	public EventMoreTask(EventActivity activity, UserSession loadState) {
		this.loader = null;
		this.activity = activity;
		this.loader = loadState;
	}

	/**
	 * Any exception from the request becomes null, which onPostExecute handles in its null branch.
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
		// Arrays.copyOf with String[].class throws ArrayStoreException for a non-String argument,
		// and that copy runs outside postRequest's try.
		return postRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(result);
		// A result is ignored entirely while loader.isLoggedIn() is false. This task never changes loader.
		if (loader.isLoggedIn()) {
			if (response == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
						.show();
				// Every failure path here calls listView.enableLoadMore(), unlike the first-page tasks, which
				// call listView.onRefreshComplete().
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject jObject = new JSONObject(response);
					if (jObject.getString("login_state").equals("0")
							|| jObject.getString("login_state").equals("3")
							|| jObject.getString("login_state").equals("4")) {
						if (jObject.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jObject
								.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jObject
								.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录",
									Toast.LENGTH_SHORT).show();
						}
						// Saved login data is cleared before MainActivity is started with
						// come_from Home, and finish() removes this activity.
						activity.dataHelper.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						if (jObject.getString("login_state").equals("2")) {
		                    // The new session_id is stored in dataHelper and userInfo before
		                    // return_code is checked, so it is kept even when the page itself
		                    // fails.
		                    activity.dataHelper.updateSessionId(activity.userInfo.getUserId(), jObject.getString("session_id"));
		                    activity.userInfo.setSessionId(jObject.getString("session_id"));
		                }
						if (jObject.getString("return_code").equals("1")) {
							JSONObject jObject2 = new JSONObject(jObject.getString("return_data"));
							ArrayList arrayList = new ArrayList();
							JSONArray jArray = new JSONArray(jObject2.getString("list"));
							for (int i = 0; i < jArray.length(); i++) { 
								EventItem2 eventItem = new EventItem2();
								eventItem.setId(jArray.getJSONObject(i).getString("id"));
								// group_id and order_flag are read but not stored. getString in
								// org.json throws when a key is missing, so each item still needs
								// both keys.
								jArray.getJSONObject(i).getString("group_id");
								eventItem.setTitle(jArray.getJSONObject(i).getString("title"));
								eventItem.setStartTime(jArray.getJSONObject(i).getString("start_time"));
								eventItem.setEndTime(jArray.getJSONObject(i).getString("end_time"));
								// server_time comes from return_data, not from the item, so every
								// item on the page gets the same value.
								eventItem.setServerTime(jObject2.getString("server_time"));
								eventItem.setAddress(jArray.getJSONObject(i).getString("address"));
								eventItem.setProvince(jArray.getJSONObject(i).getString("province"));
								eventItem.setCity(jArray.getJSONObject(i).getString("city"));
								eventItem.setImage(jArray.getJSONObject(i).getString("big_title_pic"));
								eventItem.setReviewId(jArray.getJSONObject(i).getString("review_id"));
								eventItem.setGroupName(jArray.getJSONObject(i).getString("group_name"));
								jArray.getJSONObject(i).getString("order_flag");
								// Items are added one by one, so a failure mid-loop keeps the
								// earlier items in eventList, and the catch notifies the adapter.
								activity.eventList.add(eventItem);
								// Image URLs are gathered alongside eventList so that
								// imageDownloader gets just this page's pictures.
								arrayList.add(jArray.getJSONObject(i).getString("big_title_pic"));
							}
							// A short page calls listView.disableLoadMore(), and a full page calls
							// listView.enableLoadMore(). With page_size 10, 7 items call disableLoadMore().
							if (jArray.length() < Integer.parseInt(jObject2.getString("page_size"))) {
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}
							// eventList was appended in place rather than replaced, so notifying
							// the existing adapter shows the new rows.
							activity.eventAdapter.notifyDataSetChanged();
							activity.imageDownloader.addPictureUrls(arrayList);
						} else if (jObject.getString("return_code").equals("0")) {
							// return_code 0 shows the server's return_msg text, and any value
							// other than 1 or 0 falls to a fixed toast.
							Toast.makeText(activity, jObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Refresh the list
					activity.eventAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试",Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
