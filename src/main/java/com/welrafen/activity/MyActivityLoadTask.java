/*
 * Fetches the user's own activities with ApiClient.getMyActivities off the UI thread, then parses
 * them into UserProfile rows that replace the items of the owning MyActivityActivity. Each row
 * carries a TicketInfo with registration and admission fields. The reply is checked in a fixed
 * order. login_state comes first: 0, 3 and 4 clear logins and go to the main screen, 1 and 2
 * continue, and 2 also stores a new session id. return_code 1 then drives the parse. Unlike the
 * group version, country is optional, while province, city, address and the registration flags are
 * required.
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
 * Loads the first page of the user's own activities, replacing items. Both the null branch and the
 * parsed branch end with onRefreshComplete.
 */
final class MyActivityLoadTask extends AsyncTask {
	private MyActivityActivity activity;
	private com.welrafen.model.SessionInfo params = null;

	public MyActivityLoadTask(MyActivityActivity instance, Context context, com.welrafen.model.SessionInfo param) {
		super();
		this.activity = instance;
		this.context = context;
		params = param;		
	}

	/**
	 * Used for toasts, and cast to Activity when the session ends, so it must be an Activity.
	 */
	private Context context = null;

	@Override
	protected final Object doInBackground(Object... url) {
		// The cast needs a real String[] from execute; the strings are passed to getMyActivities
		// unchanged.
		return request((java.lang.String[]) url);
	}

	private String request(String... url) {
		// Null on any exception, which onPostExecute reports as a network failure.
		String temp = null;
		try {
			
			
			temp = com.welrafen.api.ApiClient.getMyActivities(params, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String jsondata = (String) result;
		super.onPostExecute(jsondata);
		if (jsondata == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
			//恢复状态
			activity.listView.onRefreshComplete();			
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
					// Logins are cleared first, so the main screen opens with no saved user.
					ImageUtils.startMainActivity((Activity) context);
				}else if (temp.getString("login_state").equals("1")|| temp.getString("login_state").equals("2")) {
				
				// The old dataSource supplies the user id for the new session id, and only then is
				// it reloaded.
				if (temp.getString("login_state").equals("2"))

				{
					// 更新session数据
					activity.appDataHelper.updateSessionId(activity.dataSource
							.getUserId(), temp.getString("session_id"));
					 activity.dataSource = activity.appDataHelper.getLoginAccount();
				}

				if (temp.getString("return_code").equals("1")) {
					//启用加载更多事件
					activity.loadingState.setEnabled(true);
					activity.listView.disableLoadMore();

					JSONObject mapdata = new JSONObject(temp
							.getString("return_data"));
					// 获取每页条目数
					int page_size = Integer.parseInt(mapdata
							.getString("page_size"));
					String server_time = mapdata.getString("server_time");

					
					ArrayList<String> imageurl = new ArrayList<String>();
					// 解析数据
					JSONArray datamaps = new JSONArray(mapdata
							.getString("list"));
					
					// The list is replaced because this is a fresh load, so earlier pages are
					// dropped.
					ArrayList itemList = new ArrayList();
					
					// A missing required key throws inside this loop and abandons the page, and
					// because itemList is separate, activity.items keeps its previous contents.
					for (int i = 0; i < datamaps.length(); i++) {

						com.welrafen.model2.UserProfile user = new com.welrafen.model2.UserProfile();
						user.setActivityId(datamaps.getJSONObject(i).getString("id"));
						user.setTitle(datamaps.getJSONObject(i).getString("title"));
						user.setBigTitlePic(datamaps.getJSONObject(i).getString(
								"big_title_pic"));
						user.setStartTime(datamaps.getJSONObject(i).getString(
								"start_time"));// 活动开始时间
						user
								.setEndTime(datamaps.getJSONObject(i).getString(
										"end_time"));// 活动结束时间
						user.setServerTime(server_time);// 当前服务器时间
						// Country is set only when the key exists and is not JSON null; otherwise
						// setCountry is never called for this row.
						if(datamaps.getJSONObject(i).has("country") && !datamaps.getJSONObject(i).isNull("country")){
							user
							.setCountry(datamaps.getJSONObject(i).getString(
									"country"));// 国家
						}
						// Province, city and address are required here: a row missing any of them
						// fails the whole page.
						user
								.setProvince(datamaps.getJSONObject(i).getString(
										"province"));
						user.setCity(datamaps.getJSONObject(i).getString("city"));
						user.setAddress(datamaps.getJSONObject(i).getString(
								"address"));// 活动举办场地
						user.setGroupId(datamaps.getJSONObject(i).getString(
								"group_id"));
						user.setGroupName(datamaps.getJSONObject(i).getString(
								"group_name"));
						user.setCheckinState(datamaps.getJSONObject(i).getString(
								"checkin_state"));
						// reg_id is read with getString, so it must be present, and it is read
						// again into the ticket at 547.
						user.setRegId(datamaps.getJSONObject(i).getString("reg_id"));// 注册id
						user.setDeleteFlag(datamaps.getJSONObject(i).getString(
								"delete_flag"));
						user.setCancelFlag(datamaps.getJSONObject(i).getString(
								"cancel_flag"));
						
						// Registration details for the row, with each field null when the server
						// sends JSON null or leaves it out.
						com.welrafen.model.TicketInfo profile = new com.welrafen.model.TicketInfo();
						profile.setRegId(datamaps.getJSONObject(i).isNull(
								"reg_id") ? null : datamaps
								.getJSONObject(i).getString(
										"reg_id"));// reg_id
						profile.setSignupAdmissionCode(datamaps.getJSONObject(i).isNull(
								"signup_admission_code") ? null : datamaps
								.getJSONObject(i).getString(
										"signup_admission_code"));
						profile
								.setSignupAdmissionQrcode(datamaps.getJSONObject(i).isNull(
										"signup_admission_qrcode") ? null
										: datamaps.getJSONObject(i)
												.getString(
														"signup_admission_qrcode"));
						profile.setFromImport(datamaps.getJSONObject(i).isNull(
								"from_import") ? null : datamaps
								.getJSONObject(i).getString(
										"from_import"));
						profile.setAdmissionName(datamaps.getJSONObject(i).isNull(
								"admission_name") ? null : datamaps
								.getJSONObject(i).getString(
										"admission_name"));
						profile
								.setPayMoney(datamaps.getJSONObject(i).isNull(
										"pay_money") ? null : datamaps
										.getJSONObject(i).getString(
												"pay_money"));
						profile.setVerificationState(datamaps.getJSONObject(i).isNull(
								"verification_state") ? null : datamaps
								.getJSONObject(i).getString(
										"verification_state"));
						profile.setRefusedReason(datamaps.getJSONObject(i).isNull(
								"refused_reason") ? null : datamaps
								.getJSONObject(i).getString(
										"refused_reason"));
						
						user.setTicket(profile);
						itemList.add(user);

						imageurl.add(datamaps.getJSONObject(i).getString(
								"big_title_pic"));
					}
					// The whole parsed page replaces the list at once, after every row has
					// succeeded.
					activity.items.clear();
					activity.items.addAll(itemList);
					// Set before the redraw so every row uses this reply's server time.
					activity.adapter.setServerTime(server_time);
					activity.adapter.notifyDataSetChanged();

					// 判断是不是最后一页，不是的话显示加载更多，是的话隐藏加载更多
					if (datamaps.length() >= page_size) {
						activity.listView.enableLoadMore();
					} else {
						activity.listView.disableLoadMore();
					}					
					
					// 判断是否显示暂无数据提示框
					if (activity.items.size() == 0) {	
						activity.emptyLayout.setVisibility(View.VISIBLE);
					} else {
						activity.emptyLayout.setVisibility(View.GONE);
					}
					
					// Starts image loading only after the adapter already holds the rows for these
					// URLs.
					activity.pauseTracker.addPictureUrls(imageurl);// 加载图片
				}
				else if(temp.getString("return_code").equals("0")){
					// The server rejected the request; its own message is shown and the old list
					// stays.
					Toast.makeText(context, temp.getString("return_msg"),
							Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context, "加载失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}			
				}
				else{
					// Any unknown login_state only shows the server's message; nothing else
					// changes.
					Toast.makeText(context, temp.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// This also catches a missing key or a body that is not JSON. onRefreshComplete below
				// still runs.
				e.printStackTrace();
				// Covers a malformed body or a missing required key. The list keeps its previous
				// contents.
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			//恢复状态
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
