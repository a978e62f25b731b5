/*
 * Loads the next page of a group's events through HttpUtil.getActivityByGroup and appends them as
 * EventItem2 entries to the activity's items on the UI thread. Login states 0, 3 and 4 each show
 * their own toast, then clear the stored login and return to MainActivity; state 2 stores the new
 * session id before reading data. A successful page sets whether load-more stays available,
 * notifies the adapter and hands each item's big_title_pic URL to the activity's manager. Every
 * failure reply calls enableLoadMore again.
 */
package com.welrafen.group;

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

final class GroupEventLoadMoreTask extends AsyncTask {

	/**
	 * The activity's items, listView, adapter, manager, accountHelper and userInfo are all read or
	 * changed by onPostExecute.
	 */
	private GroupEventActivity activity = null;
	private UserSession session = null;

	public GroupEventLoadMoreTask(GroupEventActivity activity,
			UserSession session) {
		super();
		this.activity = activity;
		this.session = session;
	}

	protected final Object doInBackground(Object... params) {
		// Converts the Object varargs to String[]. A non-String argument throws
		// ArrayStoreException on the worker thread.
		String[] param = java.util.Arrays.copyOf(params, params.length, String[].class);
		return request(param);
	}

	/**
	 * A thrown request error is printed and becomes null, which onPostExecute reports as a
	 * connection failure.
	 */
	private static String request(String... params) {
		String result = null;
		try {
			result = HttpUtil.getActivityByGroup(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected final void onPostExecute(Object param) {
		String result = (String) param;
		super.onPostExecute(result);
		// Replies are ignored unless session.isLoggedIn() is true.
		if(session.isLoggedIn()){
			// A null reply only shows a toast and calls enableLoadMore again.
			if(result==null){
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			}else{
				try {
					JSONObject resultJson = new JSONObject(result);
					if(resultJson.getString("login_state").equals("0")||
							resultJson.getString("login_state").equals("3")||
							resultJson.getString("login_state").equals("4")){
						// The toast text depends on the state, but the cleanup below runs the same
						// for all three.
						if(resultJson.getString("login_state").equals("0")){
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						}else if(resultJson.getString("login_state").equals("3")){
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						}else if(resultJson.getString("login_state").equals("4")){
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}
						activity.accountHelper.clearLoginInfo();
						Intent cityIntent = new Intent();
						cityIntent.putExtra("come_from", "Home");
						cityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						cityIntent.setClass(activity, MainActivity.class);
						activity.startActivity(cityIntent);
						activity.finish();
					}else{
						// login_state 2 stores the returned session_id in both the account helper
						// and userInfo before the data is parsed.
						if(resultJson.getString("login_state").equals("2")){
							activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), resultJson.getString("session_id"));
							activity.userInfo.setSessionId(resultJson.getString("session_id"));
						}
						if(resultJson.getString("return_code").equals("1")){
							JSONObject dataJson = new JSONObject(resultJson.getString("return_data"));
							ArrayList<String> imageUrls = new ArrayList<String>();
							JSONArray jsonArray = new JSONArray(dataJson.getString("list"));
							for(int i=0;i<jsonArray.length();i++){
								EventItem2 item = new EventItem2();
								item.setId(jsonArray.getJSONObject(i).getString("id"));
								jsonArray.getJSONObject(i).getString("group_id");
								item.setTitle(jsonArray.getJSONObject(i).getString(
								"title"));
								item.setStartTime(jsonArray.getJSONObject(i).getString(
								"start_time"));
								item.setEndTime(jsonArray.getJSONObject(i).getString(
								"end_time"));
								// server_time is read from the page-level data, so every item on
								// the page gets the same value.
								item.setServerTime(dataJson.getString("server_time"));
								item.setAddress(jsonArray.getJSONObject(i).getString(
								"address"));
								item.setProvince(jsonArray.getJSONObject(i).getString(
								"province"));
								item.setCity(jsonArray.getJSONObject(i).getString("city"));
								item.setImage(jsonArray.getJSONObject(i).getString("big_title_pic"));
								item.setGroupName(jsonArray.getJSONObject(i).getString("group_name"));
								jsonArray.getJSONObject(i).getString("order_flag");
								activity.items.add(item);
								// One URL is collected per item, the same big_title_pic value
								// given to setImage.
								imageUrls.add(jsonArray.getJSONObject(i).getString("big_title_pic"));							
							}
							// With page_size 10, a page of 6 calls disableLoadMore() and a page of 10 calls enableLoadMore().
							// An empty page also calls disableLoadMore().
							if(jsonArray.length()<Integer.parseInt(dataJson.getString("page_size"))){
								activity.listView.disableLoadMore();
							}else{
								activity.listView.enableLoadMore();
							}
							// The adapter is notified once, after the whole page has been
							// appended.
							activity.adapter.notifyDataSetChanged();
							activity.manager.addPictureUrls(imageUrls);
						}else if(resultJson.getString("return_code").equals("0")){
							// return_code 0 shows the server's own message. Any other code shows
							// the generic one below.
							Toast.makeText(activity, resultJson.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}else{
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// A missing key or a non-numeric page_size ends up here. Items appended before
					// the error remain, and notifying the adapter shows them.
					e.printStackTrace();
					// Refresh the list
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
