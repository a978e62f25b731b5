/*
 * Reloads the user's activity list in the background and replaces the items held by
 * UserActivityActivity. doInBackground calls ApiClient.getUserActivities with the session and the
 * caller's string parameters; onPostExecute parses the reply, swaps in the new items, refreshes
 * the adapter, shows or hides the empty view and hands the thumbnail URLs to the image loader. The
 * null-response path and every parsed outcome, logout and JSON failure included, end with
 * onRefreshComplete.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.model2.UserProfile;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RefreshTask extends AsyncTask {

	private UserActivityActivity activity = null;
	
	private Context context = null;
	private SessionInfo session = null;
	
	public RefreshTask (UserActivityActivity activity, Context context, SessionInfo session) {
		this.activity = activity;
		this.context = context;
		this.session = session;
	}
	
	/**
	 * Returns null on any exception, which onPostExecute reports as a network failure.
	 */
	private String requestPage (String... params) {
		String response = null;
		try {
			response = ApiClient.getUserActivities(this.session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Runs off the UI thread; the cast needs params to be a String[] at runtime, as when a
	 * String[] is passed straight to execute.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return requestPage((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String)result;
		super.onPostExecute(response);
		// A failed request leaves the current items and empty view unchanged and only closes the
		// refresh indicator.
		if (response == null) {
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.refreshListView.onRefreshComplete();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.accountManager.clearLoginInfo();
					ImageUtils.startMainActivity((Activity)this.context);
				} else if (jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
					if (jsonObject.getString("login_state").equals("2")) {
						// A login_state of 2 carries a fresh session id, stored for the current
						// user before the user object is reloaded.
						this.activity.accountManager.updateSessionId(activity.user.getUserId(), jsonObject.getString("session_id"));
						this.activity.user = activity.accountManager.getLoginAccount();
					}
					if (jsonObject.getString("return_code").equals("1")) {
						// These two calls run before return_data is parsed, so they take effect
						// even if the parsing below fails; load more then stays off until a later
						// refresh succeeds.
						this.activity.requestHelper.setEnabled(true);
						this.activity.refreshListView.disableLoadMore();
						JSONObject returnDataObject = new JSONObject(jsonObject.getString("return_data"));
						int pageSize = Integer.parseInt(returnDataObject.getString("page_size"));
						String serverTime = returnDataObject.getString("server_time");
						ArrayList thumbnailList = new ArrayList();
						JSONArray jsonArray = new JSONArray(returnDataObject.getString("list"));
						// The list is replaced only once return_data, its list and every item have
						// parsed, so earlier failures leave the old items in place.
						ArrayList itemList = new ArrayList();
						for (int i = 0; i < jsonArray.length(); ++i) {
							UserProfile activityItem = new UserProfile();
							activityItem.setActivityId(jsonArray.getJSONObject(i).getString("id"));
							activityItem.setTitle(jsonArray.getJSONObject(i).getString("title"));
							activityItem.setBigTitlePic(jsonArray.getJSONObject(i).getString("big_title_pic"));
							activityItem.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
							activityItem.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
							activityItem.setServerTime(serverTime);
							activityItem.setAddress(jsonArray.getJSONObject(i).isNull("address")?null:jsonArray.getJSONObject(i).getString("address"));
							activityItem.setCountry(jsonArray.getJSONObject(i).isNull("country")?null:jsonArray.getJSONObject(i).getString("country"));
							activityItem.setProvince(jsonArray.getJSONObject(i).isNull("province")?null:jsonArray.getJSONObject(i).getString("province"));
							activityItem.setCity(jsonArray.getJSONObject(i).isNull("city")?null:jsonArray.getJSONObject(i).getString("city"));
							activityItem.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
							activityItem.setGroupName(jsonArray.getJSONObject(i).getString("group_name"));
							activityItem.setOrderFlag(jsonArray.getJSONObject(i).getString("order_flag"));
							TicketInfo ticket = new TicketInfo();
							ticket.setMaxPrice(jsonArray.getJSONObject(i).isNull("max_price")?null:jsonArray.getJSONObject(i).getString("max_price"));
							ticket.setMinPrice(jsonArray.getJSONObject(i).isNull("min_price")?null:jsonArray.getJSONObject(i).getString("min_price"));
							activityItem.setTicket(ticket);
							itemList.add(activityItem);
							thumbnailList.add(jsonArray.getJSONObject(i).getString("big_title_pic"));
						}
						// The activity's list object is kept and only its contents are replaced,
						// so whatever holds that reference sees the new items.
						this.activity.activityList.clear();
						this.activity.activityList.addAll(itemList);
						this.activity.adapter.setCurrentTime(serverTime);
						this.activity.adapter.notifyDataSetChanged();
						// A page at least page_size long means more may follow; for example
						// page_size 10 with 10 items enables load more, while 3 items leave it
						// disabled.
						if (jsonArray.length() >= pageSize)
							this.activity.refreshListView.enableLoadMore();
						else
							this.activity.refreshListView.disableLoadMore();
						// Zero items after the swap show the empty view and any item hides it;
						// failure paths leave its visibility as it was.
						if (this.activity.activityList.size() == 0)
							this.activity.emptyView.setVisibility(View.VISIBLE);
						else
							this.activity.emptyView.setVisibility(View.GONE);
						// Thumbnail URLs are queued in item order only after the list and adapter
						// are up to date.
						this.activity.imageLoader.addPictureUrls(thumbnailList);
					} else if (jsonObject.getString("return_code").equals("0"))
						Toast.makeText(this.context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this.context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();							
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Sits after the try so logout, JSON failure and every return_code all close the
			// refresh indicator.
			this.activity.refreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Adds nothing to the base class; no loading dialog is shown for a refresh.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
