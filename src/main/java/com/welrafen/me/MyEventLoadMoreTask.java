/*
 * Fetches the next page of the user's events in the background and, back on the main thread,
 * appends them to the activity's list. The response's login_state is read first. States 0, 3 and 4
 * clear the stored login, show a message and return to the main screen, and state 2 saves a new
 * session id before the page is read. A full page leaves load-more on and a short page turns it
 * off. Each failure path turns load-more back on so the user can retry. Image URLs from the page
 * go to the activity's image manager.
 */
package com.welrafen.me;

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

final class MyEventLoadMoreTask extends AsyncTask {

	private MyEventActivity activity = null;
	private UserSession loadState = null;

	public MyEventLoadMoreTask(MyEventActivity activity, UserSession loadState) {
		this.activity = activity;
		this.loadState = loadState;
	}

	/**
	 * Any exception from the request is swallowed and becomes null, which onPostExecute treats as
	 * a network failure.
	 */
	private static String request(String... params) {
		String result = null;

		try {
			result = HttpUtil.getMyActivities(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return request((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);

		// The response is handled only while this shared flag reports true. The refresh task sets
		// the flag to false after a successful refresh.
		if (loadState.isLoggedIn()) {
			if (response == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject json = new JSONObject(response);	

					if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") ||
							json.getString("login_state").equals("4")) {

						if (json.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}


						// The login info is cleared before navigating. FLAG_ACTIVITY_CLEAR_TOP
						// drops screens stacked above an existing main screen, and finish() closes
						// this one.
						activity.sessionHelper.clearLoginInfo();

						Intent intent = new Intent();	
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);	
						activity.startActivity(intent);	
						activity.finish();
					} else {
						// With login_state 2 the response carries a session_id. It is saved both
						// in the persisted helper and in the in-memory session, so later requests
						// use the new id.
						if (json.getString("login_state").equals("2")) {
							activity.sessionHelper.updateSessionId(
									activity.sessionInfo.getUserId(), json.getString("session_id"));
							activity.sessionInfo.setSessionId(json.getString("session_id"));
						}

						if (json.getString("return_code").equals("1")) {
							JSONObject data = new JSONObject(json.getString("return_data"));

							ArrayList<String> pics = new ArrayList<String>();
							JSONArray array = new JSONArray(data.getString("list"));
							for (int i = 0; i < array.length(); i ++) {
								EventItem2 item = new EventItem2();

								item.setId(array.getJSONObject(i).getString("id"));
								item.setTitle(array.getJSONObject(i).getString("title"));
								item.setStartTime(array.getJSONObject(i).getString("start_time"));
								item.setEndTime(array.getJSONObject(i).getString("end_time"));
								// The same server_time from the page's envelope is copied onto
								// every item.
								item.setServerTime(data.getString("server_time"));
								item.setAddress(array.getJSONObject(i).getString("address"));
								item.setProvince(array.getJSONObject(i).getString("province"));
								item.setCity(array.getJSONObject(i).getString("city"));
								item.setImage(array.getJSONObject(i).getString("big_title_pic"));
								// group_id is read but not stored
								array.getJSONObject(i).getString("group_id");
								item.setGroupName(array.getJSONObject(i).getString("group_name"));
								item.setCheckinState(array.getJSONObject(i).getString("checkin_state"));

								activity.items.add(item);

								// The picture list is built in the same order as the items, one
								// entry per item.
								pics.add(array.getJSONObject(i).getString("big_title_pic"));
							}
							// For example, with page_size "10", ten items means more may follow
							// and load-more stays on. Seven items means this was the last page, so
							// load-more is turned off.
							if (array.length() < Integer.parseInt(data.getString("page_size"))) {
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}
							activity.listAdapter.notifyDataSetChanged();
							activity.imageManager.addPictureUrls(pics);
						} else if (json.getString("return_code").equals("0")) {
							// When return_code is 0, the server's own message is shown.
							Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Any parse error, including a missing key, ends up here. Items appended
					// before the failing one stay in the list, so the adapter is notified and
					// load-more is turned back on.
					e.printStackTrace();
					// Refresh the list
					activity.listAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
