/*
 * Loads one page of events for the EventActivity list and merges it into the screen.
 * doInBackground waits six seconds, then passes the caller's strings to
 * HttpUtil.getIndexActivityByGroup, and any exception gives a null result. onPostExecute handles
 * forced logouts and session renewal like the other tasks in this package. It appends each
 * returned event to the activity's eventList, refreshes the adapter, queues the images and decides
 * whether the list may load more.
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

final class EventListTask extends AsyncTask<String, Void, String> {

	public EventListTask(EventActivity activity, UserSession webViewGuard) {
		this.activity = activity;
		this.stateGuard = webViewGuard;
	}

	private EventActivity activity;

	/**
	 * Only read in onPostExecute; this task never changes its state.
	 */
	private UserSession stateGuard = null;

	private static String requestEventList(String... paras) {
		String result = null;
		try {
			Thread.sleep(6000);
			result = HttpUtil.getIndexActivityByGroup(paras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... paras) {
		return requestEventList(paras);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		// When the session guard is inactive, the result is dropped entirely, including failure
		// toasts and enableLoadMore.
		if (stateGuard.isLoggedIn()) {
			if (result == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
						.show();
				// Every path that does not call disableLoadMore calls enableLoadMore instead.
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("login_state").equals("0")
							|| jsonObject.getString("login_state").equals("3")
							|| jsonObject.getString("login_state").equals("4")) {
						// Each of the three logout states shows its own message before the shared
						// logout path clears the login and returns to MainActivity.
						if (jsonObject.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("login_state").equals(
								"3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("login_state").equals(
								"4")) {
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
						if (jsonObject.getString("login_state").equals("2")) {
							activity.dataHelper.updateSessionId(
									activity.userInfo.getUserId(), jsonObject.getString("session_id"));
							activity.userInfo.setSessionId(jsonObject.getString("session_id"));
						}
						// return_data arrives as a JSON string and is parsed a second time; its
						// list, server_time and page_size drive the rest of this branch.
						if (jsonObject.getString("return_code").equals("1")) {
							JSONObject eventInfo = new JSONObject(jsonObject
									.getString("return_data"));
							ArrayList<String> tmpList = new ArrayList<String>();
							JSONArray eventList = new JSONArray(eventInfo
									.getString("list"));
							// Items are appended, so earlier pages stay in eventList. Every item
							// takes server_time from the page envelope. A missing key throws
							// partway through, and the catch below then shows the items added
							// before it.
							for (int i = 0; i < eventList.length(); i++) {
								EventItem2 item = new EventItem2();
								item.setId(eventList.getJSONObject(i).getString("id"));
								eventList
										.getJSONObject(i).getString("group_id");
								item.setTitle(eventList.getJSONObject(i).getString("title"));
								item.setStartTime(eventList.getJSONObject(i).getString("start_time"));
								item.setEndTime(eventList.getJSONObject(i).getString("end_time"));
								item.setServerTime(eventInfo.getString("server_time"));
								item.setAddress(eventList.getJSONObject(i).getString("address"));
								item.setProvince(eventList.getJSONObject(i).getString("province"));
								item.setCity(eventList.getJSONObject(i).getString("city"));
								item.setImage(eventList.getJSONObject(i).getString("big_title_pic"));
								item.setReviewId(eventList.getJSONObject(i).getString("review_id"));
								item.setGroupName(eventList.getJSONObject(i).getString("group_name"));
								eventList.getJSONObject(i).getString("order_flag");
								activity.eventList.add(item);
								tmpList.add(eventList.getJSONObject(i).getString(
										"big_title_pic"));
							}
							// A short page ends paging. With page_size 10, a page of 7 events
							// disables load-more, while exactly 10 keeps it enabled for the next
							// request. A non-numeric page_size throws into the catch.
							if (eventList.length() < Integer.parseInt(eventInfo
									.getString("page_size"))) {
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}
							activity.eventAdapter.notifyDataSetChanged();
							// tmpList holds the image URLs in the same order as the added items
							// and is handed over in one batch after the adapter is notified.
							activity.imageDownloader.addPictureUrls(tmpList);
						} else if (jsonObject.getString("return_code").equals(
								"0")) {
							Toast.makeText(activity,
									jsonObject.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					// Refresh the list
					activity.eventAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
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
