/*
 * Background reload of the whole event list of OtherEventActivity, ending the list's
 * pull-to-refresh state. When the reply arrives it dismisses any loading dialog. On success it
 * replaces dataList with the parsed events, installs a new EventListAdapter2 and queues the
 * pictures with the image loader. It also clears the flag that LoadMoreEventsTask checks, so a
 * page result holding the same UserSession object is dropped.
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

final class RefreshEventsTask extends AsyncTask {
	private UserSession listState = null;

	private OtherEventActivity activity = null;

	public RefreshEventsTask(OtherEventActivity activity, UserSession userSess) {
		super();
		this.activity = activity;
		this.listState = userSess;
	}

	@Override
	protected final Object doInBackground(Object ... sess) {
		return fetchData((String[]) sess);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String string = (String) result;

		super.onPostExecute(string);

		// The dialog is dismissed first so that it closes on every outcome, including failures and
		// a lost session.
		if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismiss();
		}

		// fetchData returns null when the request threw.
		if (string == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.listView.onRefreshComplete();

		} else {
			try {
				JSONObject responseData = new JSONObject(string);

				// login_state 0, 3 and 4 mean the session is no longer usable
				if (!responseData.getString("login_state").equals("0")
						&& !responseData.getString("login_state").equals("3")
						&& !responseData.getString("login_state").equals("4")) {
					// State 2 carries a replacement session id, which is saved both through the
					// helper and on sessionInfo; processing then continues.
					if (responseData.getString("login_state").equals("2")) {
						this.activity.helper.updateSessionId(this.activity.sessionInfo.getUserId(), responseData.getString("session_id"));

						this.activity.sessionInfo.setSessionId(responseData.getString("session_id"));
					}

					if (responseData.getString("return_code").equals("1")) {
						// A fresh list invalidates any pending page request
						this.listState.setLoggedIn(false);

						// Load-more stays off while the new list is built, and it is turned on
						// below only for a full page.
						this.activity.listView.disableLoadMore();

						EventItem2 item = null;
						JSONObject returnData = new JSONObject(responseData.getString("return_data"));
						ArrayList <String> imageURLList = new ArrayList <String> ();

						// dataList is replaced rather than appended to, so earlier pages are gone
						// after a refresh.
						this.activity.dataList = new ArrayList ();

						JSONArray eventList = new JSONArray(returnData.getString("list"));

						for (int i = 0; i < eventList.length(); i++) {
							item = new EventItem2();

							item.setId(eventList.getJSONObject(i).getString("id"));
							item.setTitle(eventList.getJSONObject(i).getString("title"));
							item.setStartTime(eventList.getJSONObject(i).getString("start_time"));
							item.setEndTime(eventList.getJSONObject(i).getString("end_time"));
							item.setServerTime(returnData.getString("server_time"));
							item.setAddress(eventList.getJSONObject(i).getString("address"));
							item.setProvince(eventList.getJSONObject(i).getString("province"));
							item.setCity(eventList.getJSONObject(i).getString("city"));
							item.setImage(eventList.getJSONObject(i).getString("big_title_pic"));
							item.setGroupName(eventList.getJSONObject(i).getString("group_name"));
							// The value is discarded, but getString throws on a missing key, so a
							// missing key fails the whole reply.
							eventList.getJSONObject(i).getString("order_flag");

							this.activity.dataList.add(item);

							imageURLList.add(eventList.getJSONObject(i).getString("big_title_pic"));
						}

						// The adapter is created after dataList is filled and is set with
						// setAdapterWithTime, in place of notifying the old adapter.
						this.activity.listAdapter = new EventListAdapter2(this.activity);
						this.activity.listView.setAdapterWithTime(this.activity.listAdapter);

						// With page_size "20", for example, 20 events turn load-more on and 12
						// leave it off.
						if (eventList.length() >= Integer.parseInt(returnData.getString("page_size"))) {
							this.activity.listView.enableLoadMore();
						}

						this.activity.imageLoader.addPictureUrls(imageURLList);

						// An empty reply shows the empty-state layout instead of a blank list.
						if (this.activity.dataList.size() == 0) {
							this.activity.emptyLayout.setVisibility(View.VISIBLE);

						} else {
							this.activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (responseData.getString("return_code").equals("0")) {
						Toast.makeText(this.activity, responseData.getString("return_msg"), Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();

					}
				} else {
					// Stored login info is cleared, and MainActivity is reopened with the
					// activities above it cleared before this screen finishes; onRefreshComplete
					// still runs afterwards.
					this.activity.helper.clearLoginInfo();

					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				}
			} catch (Exception e) {
				// A parse failure only shows a message, and onRefreshComplete below still runs.
				e.printStackTrace();
				// Refresh the list
				this.activity.listAdapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			this.activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private static String fetchData(String ... sess) {
		String responseString = null;

		try {
			responseString = HttpUtil.getUserActivities(sess);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseString;
	}
}
