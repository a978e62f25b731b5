/*
 * Runs the event search request off the UI thread and appends the results to the search screen's
 * event list. doInBackground forwards its string params to HttpUtil.searchActivity. onPostExecute
 * then reads the JSON reply on the UI thread. It logs the user out when the session is invalid,
 * saves a newly issued session id, parses the events into activity.activityList, and switches
 * load-more on or off.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventListLoadTask extends AsyncTask {

	private UserSession loadingState = null;
	private SearchActivity activity = null;
	
	public EventListLoadTask(SearchActivity activity, UserSession loadingState) {
		this.activity = activity;
		this.loadingState = loadingState;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String response = fetchEventList((String[]) params);
		return response;
	}

	private static String fetchEventList(String... params) {
		String result = null;
		try {
			// Any exception here is swallowed and leaves result null, which onPostExecute reports
			// as a connection failure.
			result = HttpUtil.searchActivity(params);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		
		// If the user is no longer logged in by the time the reply arrives, the whole reply is
		// ignored and nothing on screen changes.
		if (loadingState.isLoggedIn()) {
			if (response == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.activityListView.enableLoadMore();
			} else {
				try {
					JSONObject jObj = new JSONObject(response);
					// login_state 0, 3 and 4 each force a logout with their own toast: timed out,
					// password changed, or signed in elsewhere. Any other state lets the reply be
					// processed.
					if (jObj.getString("login_state").equals("0") || jObj.getString("login_state").equals("3") || jObj.getString("login_state").equals("4")) {
						if (jObj.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (jObj.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (jObj.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}
						// Stored login data is cleared first. MainActivity is then started with
						// CLEAR_TOP and this screen finishes, so going back does not return to the
						// dead session.
						activity.dataHelper.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						if (jObj.getString("login_state").equals("2")) {
							// On state 2 the reply carries a new session_id. It is written both to
							// storage through dataHelper and to the in-memory userInfo, so later
							// requests use it.
							activity.dataHelper.updateSessionId(activity.userInfo.getUserId(), jObj.getString("session_id"));
							activity.userInfo.setSessionId(jObj.getString("session_id"));
						}
						if (jObj.getString("return_code").equals("1")) {
							// return_data and its list field are themselves JSON text, so each is
							// parsed a second time. Every event takes the reply-wide server_time.
							JSONObject retData = new JSONObject(jObj.getString("return_data"));
							ArrayList pictureUrls = new ArrayList<String>();
							JSONArray events = new JSONArray(retData.getString("list"));
							for (int i = 0; i < events.length(); i++) {
								EventItem2 event = new EventItem2();
								event.setId(events.getJSONObject(i).getString("id"));
								events.getJSONObject(i).getString("group_id");
								event.setTitle(events.getJSONObject(i).getString("title"));
								event.setStartTime(events.getJSONObject(i).getString("start_time"));
								event.setEndTime(events.getJSONObject(i).getString("end_time"));
								event.setServerTime(retData.getString("server_time"));
								event.setAddress(events.getJSONObject(i).getString("address"));
								event.setProvince(events.getJSONObject(i).getString("province"));
								event.setCity(events.getJSONObject(i).getString("city"));
								event.setImage(events.getJSONObject(i).getString("big_title_pic"));
								event.setReviewId(events.getJSONObject(i).getString("review_id"));
								event.setGroupName(events.getJSONObject(i).getString("group_name"));
								events.getJSONObject(i).getString("order_flag");
								// Events are appended to the shared activityList, so each page
								// extends what is already shown.
								activity.activityList.add(event);
								pictureUrls.add(events.getJSONObject(i).getString("big_title_pic"));
							}
							// A short page means the results are used up. For example, with
							// page_size 10, a page of 7 disables load-more, while a page of 10
							// keeps it on.
							if (events.length() < Integer.parseInt(retData.getString("page_size"))) {
								activity.activityListView.disableLoadMore();
							} else {
								activity.activityListView.enableLoadMore();
							}
							activity.activityAdapter.notifyDataSetChanged();
							activity.imageLoader.addPictureUrls(pictureUrls);
						} else if (jObj.getString("return_code").equals("0")) {
							Toast.makeText(activity, jObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.activityListView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.activityListView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Any missing key or bad JSON lands here. Events appended before the failure
					// stay in the list, which is why the adapter is still notified.
					e.printStackTrace();
					// Refresh the list
					activity.activityAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.activityListView.enableLoadMore();
				}
			}
		}
		
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
