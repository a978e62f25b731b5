/*
 * Reloads the first page of a group's events with HttpUtil.getActivityByGroup and replaces the
 * activity's items list and adapter rather than extending them. It dismisses the activity's
 * loading dialog and handles login_state the same way the load-more task does. On success it
 * installs a fresh EventListAdapter, toggles the empty-state layout and queues the image URLs. A
 * return_code other than 1 only shows a toast, leaving the items and adapter as they were.
 */
package com.welrafen.group;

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

final class GroupEventRefreshTask extends AsyncTask {

	private GroupEventActivity activity = null;
	private UserSession session = null;

	public GroupEventRefreshTask(GroupEventActivity activity,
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
	 * A thrown request error is printed and returned as null, which onPostExecute reports as a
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
		// The dialog is dismissed first on every outcome. Unlike the load-more task, this one is
		// not gated on session.isLoggedIn().
		if(activity.loadingDialog!=null&&activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		// A null reply ends the refresh state right here. The onRefreshComplete call further down
		// is reached only for non-null replies.
		if(result==null){
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		}else{
			try {
				JSONObject resultJson = new JSONObject(result);
				if(resultJson.getString("login_state").equals("0")||
						resultJson.getString("login_state").equals("3")||
						resultJson.getString("login_state").equals("4")){
					// The toast text depends on the state, and the login cleanup below is the same
					// for 0, 3 and 4.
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
					// login_state 2 stores the returned session_id in the account helper and
					// userInfo before the data is parsed.
					if(resultJson.getString("login_state").equals("2")){
						activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), resultJson.getString("session_id"));
						activity.userInfo.setSessionId(resultJson.getString("session_id"));
					}
					if(resultJson.getString("return_code").equals("1")){
						// session.setLoggedIn(false) and listView.disableLoadMore() run only on return_code 1, before the
						// list is parsed.
						session.setLoggedIn(false);
						activity.listView.disableLoadMore();
						JSONObject dataJson = new JSONObject(resultJson.getString("return_data"));
						ArrayList<String> imageUrls = new ArrayList<String>();
						// items is given a new list, so earlier pages are dropped rather than
						// appended to.
						activity.items = new ArrayList<EventItem2>();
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
							// server_time comes from the page-level data, so all items on the page
							// share it.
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
							imageUrls.add(jsonArray.getJSONObject(i).getString("big_title_pic"));							
						}
						// A new adapter is created and installed through setAdapterWithTime after
						// the loop finishes.
						activity.adapter = new EventListAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);
						// With page_size 10, enableLoadMore() is called only for 10 or more items. A short or
						// empty page skips it.
						if(jsonArray.length()>=Integer.parseInt(dataJson.getString("page_size"))){
							activity.listView.enableLoadMore();
						}
						activity.manager.addPictureUrls(imageUrls);
						// emptyLayout is shown only when the refreshed page has no items, and
						// hidden otherwise.
						if(activity.items.size()==0){
							activity.emptyLayout.setVisibility(View.VISIBLE);
						}else{
							activity.emptyLayout.setVisibility(View.GONE);
						}
					}else if(resultJson.getString("return_code").equals("0")){
						// return_code 0 shows the server's return_msg. Any other code shows the
						// generic message.
						Toast.makeText(activity, resultJson.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// A missing key or a non-numeric page_size ends up here, after which
				// onRefreshComplete still runs.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// onRefreshComplete() runs after every non-null reply, including the login-failure path after
			// finish().
			activity.listView.onRefreshComplete();
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
