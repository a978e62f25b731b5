/*
 * Fetches a group's activities with ApiClient.getActivityByGroup on a background thread, then on
 * the UI thread turns the JSON reply into UserProfile rows on the owning GroupActivityActivity.
 * The reply is checked in a fixed order. login_state comes first: 0, 3 and 4 end the session, 1
 * and 2 continue, and 2 also stores a new session id. return_code comes next: 1 parses the list, 0
 * shows return_msg, and anything else shows a generic toast. The task shares state with the screen
 * only through its fields items, adapter, listView, loadingState, emptyLayout, pauseTracker,
 * appDataHelper and dataSource.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the first page of group activities and replaces the current items with it. The null branch
 * and the parsed branch both end with onRefreshComplete, which stops the refresh indicator.
 */
final class GroupActivityLoadTask extends AsyncTask {
	/**
	 * Owning screen whose list, adapter and session fields this task reads and replaces in
	 * onPostExecute.
	 */
	private GroupActivityActivity groupActivity;
	private com.welrafen.model.SessionInfo params = null;

	public GroupActivityLoadTask(GroupActivityActivity instance,
			Context context, com.welrafen.model.SessionInfo param) {
		super();
		this.groupActivity = instance;
		activity = context;
		params = param;
	}

	/**
	 * Used for every toast, and cast to Activity when login_state forces a return to the main
	 * screen, so callers pass an Activity here.
	 */
	private Context activity = null;

	@Override
	protected final Object doInBackground(Object... url) {
		// The cast succeeds only when execute receives a real String[] array; the strings are
		// passed unchanged to the API call.
		return request((java.lang.String[]) url);
	}

	private String request(String... url) {
		// Stays null when the call throws, and onPostExecute treats null as a network failure.
		String temp = null;
		try {

			temp = com.welrafen.api.ApiClient.getActivityByGroup(params, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String jsondata = (String) result;
		super.onPostExecute(jsondata);
		// Null means request caught an exception or the API returned nothing; only the toast and
		// the refresh reset run.
		if (jsondata == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
			// 恢复状态
			groupActivity.listView.onRefreshComplete();
		} else {
			JSONObject temp;
			try {
				temp = new JSONObject(jsondata);
				if (temp.getString("login_state").equals("0")
						|| temp.getString("login_state").equals("3")
						|| temp.getString("login_state").equals("4")) {
					Toast.makeText(activity, temp.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					// Stored logins are wiped before leaving, so the main screen starts logged
					// out; the list is not touched.
					groupActivity.appDataHelper.clearLoginUsers();
					ImageUtils.startMainActivity((Activity) activity);
				} else if (temp.getString("login_state").equals("1")
						|| temp.getString("login_state").equals("2")) {

					// updateSessionId reads the user id from the old dataSource before it is
					// replaced, so the new session id is stored under the same user that made this
					// request.
					if (temp.getString("login_state").equals("2"))

					{
						// 更新session数据
						groupActivity.appDataHelper.updateSessionId(
								groupActivity.dataSource.getUserId(),
								temp.getString("session_id"));
						groupActivity.dataSource = groupActivity.appDataHelper
								.getLoginAccount();
					}

					// Only this branch changes the list; for codes 0 and other values the current
					// items stay on screen.
					if (temp.getString("return_code").equals("1")) {
						// 启用加载更多事件
						groupActivity.loadingState.setEnabled(true);
						groupActivity.listView.disableLoadMore();

						JSONObject mapdata = new JSONObject(temp
								.getString("return_data"));
						// 获取每页条目数
						int page_size = Integer.parseInt(mapdata
								.getString("page_size"));
						String server_time = mapdata.getString("server_time");

						// Collects each row's big_title_pic in list order so pauseTracker gets
						// exactly one URL per parsed row.
						ArrayList<String> imageurl = new ArrayList<String>();
						// 解析数据
						JSONArray datamaps = new JSONArray(
								mapdata.getString("list"));

						// The list is replaced because this is a fresh load, so earlier pages
						// are dropped.
						ArrayList itemList = new ArrayList();
						// Required keys are read with getString, so a missing one throws
						// JSONException and abandons the page before items is touched, leaving the
						// old list in place.
						for (int i = 0; i < datamaps.length(); i++) {
							com.welrafen.model2.UserProfile user = new com.welrafen.model2.UserProfile();
							user.setActivityId(datamaps.getJSONObject(i).getString("id"));
							user.setTitle(datamaps.getJSONObject(i).getString("title"));
							user.setBigTitlePic(datamaps.getJSONObject(i).getString(
									"big_title_pic"));
							user.setStartTime(datamaps.getJSONObject(i).getString(
									"start_time"));// 活动开始时间
							user.setEndTime(datamaps.getJSONObject(i).getString("end_time"));// 活动结束时间
							user.setServerTime(server_time);// 当前服务器时间
							// isNull is true both when the key is absent and when it holds JSON
							// null, so these optional fields become null instead of throwing.
							user.setAddress(datamaps.getJSONObject(i).isNull("address") ? null
									: datamaps.getJSONObject(i).getString(
											"address"));// 活动举办场地
							user.setCountry(datamaps.getJSONObject(i).isNull("country") ? null
									: datamaps.getJSONObject(i).getString(
											"country"));// 国家
							user.setProvince(datamaps.getJSONObject(i).isNull("province") ? null
									: datamaps.getJSONObject(i).getString(
											"province"));
							user.setCity(datamaps.getJSONObject(i).isNull("city") ? null
									: datamaps.getJSONObject(i).getString(
											"city"));
							user.setGroupId(datamaps.getJSONObject(i).getString(
									"group_id"));
							user.setGroupName(datamaps.getJSONObject(i).getString(
									"group_name"));
							user.setOrderFlag(datamaps.getJSONObject(i).getString(
									"order_flag"));
							// Price range for the row; each bound is null when the server leaves
							// it out.
							com.welrafen.model.TicketInfo profile = new com.welrafen.model.TicketInfo();
							profile.setMaxPrice(datamaps.getJSONObject(i).isNull(
									"max_price") ? null : datamaps
									.getJSONObject(i).getString("max_price"));
							profile.setMinPrice(datamaps.getJSONObject(i).isNull(
									"min_price") ? null : datamaps
									.getJSONObject(i).getString("min_price"));

							user.setTicket(profile);

							itemList.add(user);

							imageurl.add(datamaps.getJSONObject(i).getString(
									"big_title_pic"));
						}
						// Replacement happens only after every row parsed, so a bad row never
						// leaves a half-cleared list.
						groupActivity.items.clear();
						groupActivity.items.addAll(itemList);
						// Set before notifyDataSetChanged so the redrawn rows compare against this
						// reply's server time.
						groupActivity.adapter.setCurrentTime(server_time);
						groupActivity.adapter.notifyDataSetChanged();

						// 判断是不是最后一页，不是的话显示加载更多，是的话隐藏加载更多
						if (datamaps.length() >= page_size) {
							groupActivity.listView.enableLoadMore();// 显示加载更多
						} else {
							groupActivity.listView.disableLoadMore();// 隐藏加载更多
						}
						// 判断是否显示暂无数据提示框
						if (groupActivity.items.size() == 0) {
							groupActivity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							groupActivity.emptyLayout.setVisibility(View.GONE);
						}

						// Hands the new image URLs over for loading after the adapter already
						// holds the matching rows.
						groupActivity.pauseTracker.addPictureUrls(imageurl);
					} else if (temp.getString("return_code").equals("0")) {
						Toast.makeText(activity, temp.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any login_state other than 0 to 4 only shows the server message; the list
					// and session are left as they were.
					Toast.makeText(activity, temp.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// This is also reached for a missing key or a body that is not JSON. onRefreshComplete
				// below still runs.
				e.printStackTrace();
				// Generic failure toast; the refresh indicator is still reset after the try block.
				Toast.makeText(activity, "访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
			// 恢复状态
			groupActivity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
