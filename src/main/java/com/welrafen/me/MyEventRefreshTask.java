/*
 * Reloads the first page of the user's events. It replaces the activity's item list and adapter
 * instead of appending to them. It dismisses the loading dialog, and it applies the same
 * login_state handling as the load-more path: states 0, 3 and 4 log the user out and go to the
 * main screen, and state 2 stores a new session id. On success it sets the shared flag to false,
 * turns load-more off, and turns it back on only if the page is full. The pull-to-refresh state is
 * closed on every path once any response has arrived.
 */
package com.welrafen.me;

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

final class MyEventRefreshTask extends AsyncTask {

	private MyEventActivity activity = null;
	private UserSession loadState = null;

	public MyEventRefreshTask(MyEventActivity activity, UserSession loadState) {
		this.activity = activity;
		this.loadState = loadState;
	}

	/**
	 * Exceptions are swallowed and give null, which is reported below as a connection failure.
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

		// The dialog may never have been created, or may already be closed, so both are checked
		// before dismissing.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}

		if (response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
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


					activity.sessionHelper.clearLoginInfo();

					Intent intent = new Intent();	
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);	
					activity.startActivity(intent);	
					activity.finish();
				} else {
					if (json.getString("login_state").equals("2")) {
						activity.sessionHelper.updateSessionId(
								activity.sessionInfo.getUserId(), json.getString("session_id"));
						activity.sessionInfo.setSessionId(json.getString("session_id"));
					}

					if (json.getString("return_code").equals("1")) {
						// This is the flag the load-more task checks before it handles its
						// response.
						loadState.setLoggedIn(false);
						// Load-more is turned off first and turned back on below only when the
						// page is full.
						activity.listView.disableLoadMore();

						JSONObject data = new JSONObject(json.getString("return_data"));

						ArrayList<String> pics = new ArrayList<String>();
						// A new list object replaces the old one. The adapter built below reads
						// the activity's items, so it has to be created after this assignment and
						// after the loop.
						activity.items = new ArrayList<EventItem2>();
						JSONArray array = new JSONArray(data.getString("list"));
						for (int i = 0; i < array.length(); i ++) {
							EventItem2 item = new EventItem2();

							item.setId(array.getJSONObject(i).getString("id"));
							item.setTitle(array.getJSONObject(i).getString("title"));
							item.setStartTime(array.getJSONObject(i).getString("start_time"));
							item.setEndTime(array.getJSONObject(i).getString("end_time"));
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

							pics.add(array.getJSONObject(i).getString("big_title_pic"));
						}
						// A fresh adapter is set instead of notifying the old one, because the old
						// one may hold the previous list.
						activity.listAdapter = new EventListAdapter(activity);
						activity.listView.setAdapterWithTime(activity.listAdapter);
						// For example, with page_size "10", ten items turns load-more on. Nine or
						// fewer leaves it off, as set above.
						if (array.length() >= Integer.parseInt(data.getString("page_size"))) {
							activity.listView.enableLoadMore();
						}
						activity.imageManager.addPictureUrls(pics);

						// The empty view is changed only on success. Server errors leave the
						// previous list and empty state as they were.
						if (activity.items.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Refresh the list
				activity.listAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			// This runs after success, after server errors and parse errors, and also after the
			// login redirect. That way the refresh header is always closed once a response has
			// arrived.
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
