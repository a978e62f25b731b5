/*
 * Fetches another page of a group's activities with ApiClient.getActivityByGroup and appends the
 * parsed rows to the owning GroupActivityActivity's items, unlike the load task, which replaces
 * them. It checks login_state and return_code in the same order as the load task and updates the
 * session the same way. The VisibilityFlag passed in is checked first on the UI thread; when it is
 * enabled, the reply is dropped with no toast and no list change. Every failure path calls
 * enableLoadMore so the footer stays available for another try. On success, the page size decides
 * whether the footer stays. This task never calls onRefreshComplete and never changes emptyLayout.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.imagecache.VisibilityFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GroupActivityRefreshTask extends AsyncTask {
	private GroupActivityActivity activity;
	private com.welrafen.model.SessionInfo params = null;

	public GroupActivityRefreshTask(GroupActivityActivity instance,
			Context context, com.welrafen.model.SessionInfo param,
			VisibilityFlag state) {
		super();
		this.activity = instance;
		this.context = context;
		params = param;
		this.state = state;
	}

	private Context context = null;
	/**
	 * Read only once, at the start of onPostExecute; when enabled, the whole result is ignored.
	 */
	private VisibilityFlag state = null;

	@Override
	protected final Object doInBackground(Object... url) {
		// As in the load task, this works only if execute gets a String[] array, because the
		// strings are forwarded to the API call.
		return request((java.lang.String[]) url);
	}

	private String request(String... url) {
		// Null is returned when the call throws, and onPostExecute reads it as a network failure.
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

		// The early return happens before any toast or footer change, so a dropped reply leaves
		// the list and load more exactly as they were.
		if (state.isEnabled()) {
			return;
		}

		if (jsondata == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
			// Shows load more again so the user can retry fetching the same page.
			activity.listView.enableLoadMore();// 显示加载更多

		} else {
			JSONObject temp;
			try {
				temp = new JSONObject(jsondata);
				if (temp.getString("login_state").equals("0")
						|| temp.getString("login_state").equals("3")
						|| temp.getString("login_state").equals("4")) {
					Toast.makeText(context, temp.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.appDataHelper.clearLoginUsers();
					// The context must be an Activity here, because the return to the main screen
					// is started from it.
					ImageUtils.startMainActivity((Activity) context);
				} else if (temp.getString("login_state").equals("1")
						|| temp.getString("login_state").equals("2")) {
					// The user id comes from the current dataSource before dataSource is reloaded
					// with the new session.
					if (temp.getString("login_state").equals("2"))

					{
						// 更新session数据
						activity.appDataHelper.updateSessionId(
								activity.dataSource.getUserId(),
								temp.getString("session_id"));
						activity.dataSource = activity.appDataHelper
								.getLoginAccount();
					}
					if (temp.getString("return_code").equals("1")) {

						JSONObject mapdata = new JSONObject(temp
								.getString("return_data"));
						// 获取每页条目数
						int page_size = Integer.parseInt(mapdata
								.getString("page_size"));
						String server_time = mapdata.getString("server_time");

						ArrayList<String> imageurl = new ArrayList<String>();

						// 解析数据
						JSONArray datamaps = new JSONArray(
								mapdata.getString("list"));
						// Rows go straight into activity.items inside the loop, so if row 3
						// throws, rows 0 to 2 are already appended and the catch block redraws
						// them.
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
							com.welrafen.model.TicketInfo profile = new com.welrafen.model.TicketInfo();
							profile.setMaxPrice(datamaps.getJSONObject(i).isNull(
									"max_price") ? null : datamaps
									.getJSONObject(i).getString("max_price"));
							profile.setMinPrice(datamaps.getJSONObject(i).isNull(
									"min_price") ? null : datamaps
									.getJSONObject(i).getString("min_price"));

							user.setTicket(profile);
							activity.items.add(user);

							imageurl.add(datamaps.getJSONObject(i).getString(
									"big_title_pic"));
						}
						// Set before the redraw so the new rows and the earlier ones use the
						// latest server time.
						activity.adapter.setCurrentTime(server_time);

						activity.adapter.notifyDataSetChanged();// 刷新数据到界面

						// 判断是不是最后一页，不是的话显示加载更多，是的话隐藏加载更多
						if (datamaps.length() >= page_size) {
							activity.listView.enableLoadMore();// 显示加载更多
						} else {
							activity.listView.disableLoadMore();// 隐藏加载更多
						}
						// Only URLs of rows appended by this page are queued.
						activity.pauseTracker.addPictureUrls(imageurl);
					} else if (temp.getString("return_code").equals("0")) {
						Toast.makeText(context, temp.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
						activity.listView.enableLoadMore();// 显示加载更多
					} else {
						Toast.makeText(context, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
						activity.listView.enableLoadMore();// 显示加载更多
					}
				} else {
					Toast.makeText(context, temp.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();// 显示加载更多
				}
			} catch (JSONException e) {
				// Earlier rows from this page may already be in items, so the adapter is refreshed
				// before retry is offered.
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				activity.listView.enableLoadMore();// 显示加载更多
			}

		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
