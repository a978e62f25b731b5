/*
 * Loads one page of events in the background through HttpUtil.getGroupBase and, on the UI thread,
 * appends the parsed items to the activity's list and turns load-more on or off. requestData turns
 * any exception into a null result. onPostExecute returns without touching the UI when the session
 * is not logged in. Otherwise it handles login_state 0, 3 and 4 by clearing login info and
 * returning to MainActivity, and stores a renewed session id on state 2. The picture URLs gathered
 * in the loop go to connectivityHelper after the adapter refresh.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description: 活动列表加载异步任务类
 */
final class EventListLoadTask2 extends AsyncTask {
	private EventBaseActivity activity = null;
	private UserSession loginInfo = null;

	/**
	 * 
	 * @Description: 类的构造方法，初始化活动列表加载异步任务类对象
	 * @param activity
	 *            传入的活动列表Activity对象
	 * @param loginInfo
	 *            传入的用户会话对象
	 */
	public EventListLoadTask2(EventBaseActivity activity, UserSession loginInfo) {
		super();
		this.activity = activity;
		this.loginInfo = loginInfo;
	}

	/**
	 * 
	 * @Title: requestData
	 * @Description: 从服务器请求数据
	 * @param params
	 *            动态参数
	 * @return String 服务器返回的结果，失败时为null
	 */
	private static String requestData(String... params) {
		String result = null;
		try {
			// Any exception from the request is printed and leaves result null, which
			// onPostExecute reports as a connection failure.
			result = HttpUtil.getGroupBase(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData((String[]) params);
	}

	/**
	 * 
	 * @Title: onPostExecute
	 * @Description: 当doInBackground方法执行结束后，负责解析与显示活动列表
	 * @param result
	 *            doInBackground执行的结果
	 */
	@Override
	protected final void onPostExecute(Object result) {
		String fhlistResult = (String) result;
		super.onPostExecute(fhlistResult);
		// Returns before the result is examined, so when isLoggedIn is false no toast, list update
		// or load-more change happens.
		if (!loginInfo.isLoggedIn()) {
			return;
		}
		if (fhlistResult == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject rqlistStatus = new JSONObject(fhlistResult);
				if (rqlistStatus.getString("login_state").equals("0")
						|| rqlistStatus.getString("login_state").equals("3")
						|| rqlistStatus.getString("login_state").equals("4")) {
					// Each of the three states gets its own toast before the login info is cleared
					// and the activity is replaced.
					if (rqlistStatus.getString("login_state").equals("0")) {
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (rqlistStatus.getString("login_state").equals("3")) {
						Toast.makeText(this.activity, "密码已修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (rqlistStatus.getString("login_state").equals("4")) {
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					activity.dbHelper.clearLoginInfo();
					Intent mins = new Intent();
					mins.putExtra("come_from", "Home");
					mins.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mins.setClass(activity, MainActivity.class);
					activity.startActivity(mins);
					activity.finish();
				} else {
					if (rqlistStatus.getString("login_state").equals("2")) {
						// The session id is updated by user id here, and userInfo is updated to
						// match.
						activity.dbHelper.updateSessionId(
								activity.userInfo.getUserId(),
								rqlistStatus.getString("session_id"));
						activity.userInfo.setSessionId(rqlistStatus
								.getString("session_id"));
					}
					if (rqlistStatus.getString("return_code").equals("1")) {
						JSONObject rqlistData = new JSONObject(rqlistStatus
								.getString("return_data"));
						EventItem2 item = null;
						// Filled in the same order as items, so all URLs can be passed in one call
						// after the loop.
						ArrayList<String> imagesArr = new ArrayList<String>();
						JSONArray eventArr = new JSONArray(
								rqlistData.getString("list"));
						for (int i = 0; i < eventArr.length(); i++) {
							// Items are appended and never cleared here, so successive pages
							// accumulate; a missing key in one entry throws mid-loop, and the
							// entries before it are already added.
							item = new EventItem2();
							item.setId(eventArr.getJSONObject(i).getString("id"));
							item.setTitle(eventArr.getJSONObject(i).getString(
									"title"));
							item.setTheme(eventArr.getJSONObject(i).getString(
									"theme"));
							item.setProvince(eventArr.getJSONObject(i)
									.getString("province"));
							item.setCity(eventArr.getJSONObject(i).getString(
									"city"));
							item.setAddress(eventArr.getJSONObject(i).getString(
									"address"));
							item.setContact(eventArr.getJSONObject(i).getString(
									"contact"));
							item.setTel(eventArr.getJSONObject(i).getString(
									"tel"));
							item.setImage(eventArr.getJSONObject(i).getString(
									"pic_content"));
							activity.items.add(item);
							imagesArr.add(eventArr.getJSONObject(i).getString(
									"pic_content"));
						}

						// A page shorter than page_size marks the last page: for example, 7
						// entries with page_size 10 disables load-more, while 10 of 10 keeps it
						// enabled; a non-numeric page_size throws into the catch.
						if (eventArr.length() < Integer.parseInt(rqlistData
								.getString("page_size"))) {
							activity.listView.disableLoadMore();
						} else {
							activity.listView.enableLoadMore();
						}
						// 更新ListView
						activity.adapter.notifyDataSetChanged();
						activity.connectivityHelper.addPictureUrls(imagesArr);
					} else if (rqlistStatus.getString("return_code").equals("0")) {
						Toast.makeText(this.activity,
								rqlistStatus.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
						activity.listView.enableLoadMore();
					} else {
						Toast.makeText(this.activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
						activity.listView.enableLoadMore();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
