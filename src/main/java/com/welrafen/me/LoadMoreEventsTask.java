/*
 * Background request for the next page of events shown in OtherEventActivity. doInBackground hands
 * its string arguments to HttpUtil.getUserActivities. onPostExecute, on the UI thread, parses the
 * JSON reply, appends the events to the activity's dataList, refreshes the adapter and queues the
 * pictures with the image loader. When the reply is processed and the session is still valid, it
 * ends by enabling or disabling load-more on the list.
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

final class LoadMoreEventsTask extends AsyncTask {
	/**
	 * Only its logged-in flag is read, and onPostExecute checks it before it touches the activity.
	 */
	private UserSession listState = null;

	private OtherEventActivity activity = null;

	public LoadMoreEventsTask(OtherEventActivity activity, UserSession userSess) {
		super();

		this.activity = activity;
		this.listState = userSess;
	}

	@Override
	protected final Object doInBackground(Object ... strings) {
		return fetchData((String[]) strings);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String string = (String) result;

		super.onPostExecute(string);

		// Results are dropped once a refresh has invalidated this page request
		if (this.listState.isLoggedIn()) {
			// fetchData turns any request exception into null, so null means no reply; load-more
			// is re-enabled so the user can try again.
			if (string == null) {
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();

				this.activity.listView.enableLoadMore();

			} else {
				try {
					JSONObject jsonobject = new JSONObject(string);

					// login_state 0, 3 and 4 mean the session is no longer usable
					if (!jsonobject.getString("login_state").equals("0") && !jsonobject.getString("login_state").equals("3")
							&& !jsonobject.getString("login_state").equals("4")) {
						// State 2 carries a new session id, which is saved through the helper and
						// on sessionInfo before the reply is processed as normal.
						if (jsonobject.getString("login_state").equals("2")) {
							this.activity.helper.updateSessionId(this.activity.sessionInfo.getUserId(), jsonobject.getString("session_id"));

							this.activity.sessionInfo.setSessionId(jsonobject.getString("session_id"));
						}

						if (jsonobject.getString("return_code").equals("1")) {
							EventItem2 item = null;
							JSONObject returnData = new JSONObject(jsonobject.getString("return_data"));
							ArrayList<String> imageURLList = new ArrayList<String>();

							JSONArray eventList = new JSONArray(returnData.getString("list"));

							for (int i = 0; i < eventList.length(); i++) {
								item = new EventItem2();
								item.setId(eventList.getJSONObject(i).getString("id"));
								item.setTitle(eventList.getJSONObject(i).getString("title"));
								item.setStartTime(eventList.getJSONObject(i).getString("start_time"));
								item.setEndTime(eventList.getJSONObject(i).getString("end_time"));
								// Every item gets the server_time of the whole reply, not a value
								// per event.
								item.setServerTime(returnData.getString("server_time"));
								item.setAddress(eventList.getJSONObject(i).getString("address"));
								item.setProvince(eventList.getJSONObject(i).getString("province"));
								item.setCity(eventList.getJSONObject(i).getString("city"));
								item.setImage(eventList.getJSONObject(i).getString("big_title_pic"));
								item.setGroupName(eventList.getJSONObject(i).getString("group_name"));
								// The value is discarded, but getString throws when the key is
								// missing, which sends the whole reply to the catch block.
								eventList.getJSONObject(i).getString("order_flag");
								this.activity.dataList.add(item);

								imageURLList.add(eventList.getJSONObject(i).getString("big_title_pic"));
							}

							// A short page means no more data: with page_size "10", 7 events turn
							// load-more off, while 10 events keep it on.
							if (eventList.length() < Integer.parseInt(returnData.getString("page_size"))) {
								this.activity.listView.disableLoadMore();
							} else {
								this.activity.listView.enableLoadMore();
							}

							this.activity.listAdapter.notifyDataSetChanged();

							this.activity.imageLoader.addPictureUrls(imageURLList);

							return;
						} else if (jsonobject.getString("return_code").equals("0")) {
							Toast.makeText(this.activity, jsonobject.getString("return_msg"), Toast.LENGTH_SHORT).show();

							this.activity.listView.enableLoadMore();
						} else {
							Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();

							this.activity.listView.enableLoadMore();
						}
					} else {
						// Stored login info is cleared, MainActivity is brought back with the
						// activities above it cleared, and this screen finishes.
						this.activity.helper.clearLoginInfo();

						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(this.activity, MainActivity.class);
						this.activity.startActivity(intent);
						this.activity.finish();
					}
				} catch (Exception e) {
					// Events appended before the failing item stay in dataList, so the adapter is
					// refreshed to show them.
					e.printStackTrace();
					// Refresh the list
					this.activity.listAdapter.notifyDataSetChanged();

					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();

					this.activity.listView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private static String fetchData(String ... strings) {
		String responseString = null;

		try {
			responseString = HttpUtil.getUserActivities(strings);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseString;
	}
}
