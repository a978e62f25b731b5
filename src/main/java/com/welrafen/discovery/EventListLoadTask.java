/*
 * Loads the recent-event list on a background thread and fills RecentEventActivity from the JSON
 * reply. doInBackground passes its string arguments to HttpUtil.getAllGroupActivities.
 * onPostExecute then runs on the UI thread and dismisses the activity's loading dialog. After that
 * it does one of three things: shows an error toast, sends the user back to MainActivity when
 * login_state is 0, 3 or 4, or rebuilds the activity's area and group filter lists, event list,
 * adapter and load-more state. The task writes straight into the activity's fields, so those views
 * and collections must exist before it finishes.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventListLoadTask extends AsyncTask {
	private RecentEventActivity activity = null;
	private UserSession loadingState = null;
	
	public EventListLoadTask(final RecentEventActivity activity, final UserSession loadingState) {
		this.activity = activity;
		this.loadingState = loadingState;
	}
	
	/**
	 * Any exception from the request is printed and turned into a null result, which onPostExecute
	 * treats as a connection failure.
	 */
	private static String fetchEvents(String... params) {
		String json = null;
		try {
			json = HttpUtil.getAllGroupActivities(params);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs the array handed to execute to be an actual String[]; an Object[] holding
		// strings would throw ClassCastException here.
		return fetchEvents((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String json = (String) result;
		super.onPostExecute(json);
		
		// Dismissed before any branch, so the dialog closes whether the load succeeds, fails or
		// redirects to login.
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		
		if(json == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.eventList.onRefreshComplete();
		}
		else {
			try {
				JSONObject jobj = new JSONObject(json);
				// Values 0, 3 and 4 go to the else branch below; every other login_state continues
				// with the normal reply.
				if(!jobj.getString("login_state").equals("0") && !jobj.getString("login_state").equals("3") && !jobj.getString("login_state").equals("4")) {
					if(jobj.getString("login_state").equals("2")) {
						// On login_state 2 the reply carries a new session_id, which is passed to
						// both sessionManager and userInfo before the data is read.
						activity.sessionManager.b(activity.userInfo.a(), jobj.getString("session_id"));
						activity.userInfo.d(jobj.getString("session_id"));
					}
					
					if(jobj.getString("return_code").equals("1")) {
						loadingState.setLoggedIn(false);
						// Load-more starts off on every successful load and is switched back on
						// only by the page-size check further down.
						activity.eventList.disableLoadMore();
						
						jobj = new JSONObject(jobj.getString("return_data"));
						
						// 解析所有城市
						JSONArray cities = new JSONArray(jobj.getString("city_list"));
						activity.areaOptions = new ArrayList();
						// The all-areas entry is added only when at least one city arrives, e.g. 3
						// cities give 4 options with it at index 0, while no cities leave the list
						// empty.
						if(cities.length() > 0) {
							activity.areaOptions.add("全部地区");
						}
						for(int i = 0; i < cities.length(); i++)
							activity.areaOptions.add(cities.getJSONObject(i).getString("city_name"));
						
						// 解析所有活动社群
						JSONArray groups = new JSONArray(jobj.getString("group_list"));
						activity.groupOptions = new ArrayList();
						activity.groupIds = new ArrayList();
						if(groups.length() > 0) {
							activity.groupOptions.add("全部社群");
							// groupIds is kept index-aligned with groupOptions, so the all-groups
							// entry is paired with id "0".
							activity.groupIds.add("0");
						}
						for(int i = 0; i < groups.length(); i++) {
							activity.groupOptions.add(groups.getJSONObject(i).getString("group_name"));
							activity.groupIds.add(groups.getJSONObject(i).getString("group_id"));
						}
						
						// 解析具体的活动
						ArrayList<String> urls = new ArrayList<String>();
						activity.events = new ArrayList();
						JSONArray arr = new JSONArray(jobj.getString("list"));
						
						for(int i = 0; i < arr.length(); i++) {
							EventItem2 item = new EventItem2();
							item.setId(arr.getJSONObject(i).getString("id"));
							arr.getJSONObject(i).getString("group_id");
							item.setTitle(arr.getJSONObject(i).getString("title"));
							item.setStartTime(arr.getJSONObject(i).getString("start_time"));
							item.setEndTime(arr.getJSONObject(i).getString("end_time"));
							// server_time is read from return_data, not from the event object, so
							// every item gets the same value.
							item.setServerTime(jobj.getString("server_time"));
							item.setAddress(arr.getJSONObject(i).getString("address"));
							item.setProvince(arr.getJSONObject(i).getString("province"));
							item.setCity(arr.getJSONObject(i).getString("city"));
							item.setImage(arr.getJSONObject(i).getString("big_title_pic"));
							item.setReviewId(arr.getJSONObject(i).getString("review_id"));
							item.setGroupName(arr.getJSONObject(i).getString("group_name"));
							arr.getJSONObject(i).getString("order_flag");
							
							activity.events.add(item);
							// urls collects each event's big_title_pic in list order and is passed
							// to imageController after the adapter is set.
							urls.add(arr.getJSONObject(i).getString("big_title_pic"));
						}
						
						// 显示数据
						activity.eventAdapter = new RecentEventAdapter(activity);
						activity.eventList.setAdapterWithTime(activity.eventAdapter);
						
						// 如果是最最后一页，不显示“加载更多”
						if(arr.length() >= Integer.parseInt(jobj.getString("page_size"))) {
							activity.eventList.enableLoadMore();
						}
						
						// 启动活动图片下载任务
						activity.imageController.a(urls);
						
						// When the server returns no events, emptyView is shown in place of the
						// list.
						if(activity.events.size() == 0) {
							activity.emptyView.setVisibility(TextView.VISIBLE);
						}
						else {
							activity.emptyView.setVisibility(TextView.GONE);
						}
					}
					else if(jobj.getString("return_code").equals("0")) {
						Toast.makeText(activity, jobj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// 未登录或登录超时，请重新登录
					if(jobj.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// 密码已修改，请重新登录
					else if(jobj.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// 已在其他设备登录，请重新登录
					else if(jobj.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					
					// After the toast, sessionManager.b() is called with no arguments,
					// MainActivity is started with CLEAR_TOP and come_from set to Home, and this
					// activity is finished.
					activity.sessionManager.b();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
			catch(Exception e) {
				// Bad JSON, a missing key or a non-numeric page_size all land here.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// Reached after the data path, the login redirect and the catch alike, so the
			// pull-to-refresh state ends on every non-null reply.
			activity.eventList.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
