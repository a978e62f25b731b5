/*
 * Fetches another page of the user's activities in the background and appends it to the list held
 * by UserActivityActivity. doInBackground calls ApiClient.getUserActivities with the session and
 * the caller's string parameters; onPostExecute parses the reply, adds one UserProfile with a
 * TicketInfo per entry, refreshes the adapter and hands the thumbnail URLs to the image loader.
 * Apart from the logout path, each handled outcome sets the list's load-more state, either back on
 * for a retry or off when a short page shows no more items remain.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.model2.UserProfile;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.imagecache.VisibilityFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadMoreTask extends AsyncTask {

	private UserActivityActivity activity = null;
	
	private Context context = null;
	private SessionInfo session = null;
	
	/**
	 * Read only in onPostExecute: if it is enabled by then, the reply is dropped and neither the
	 * list nor the load-more state is touched.
	 */
	private VisibilityFlag requestState = null;
	
	public LoadMoreTask (UserActivityActivity activity, Context context, SessionInfo session, VisibilityFlag requestState) {
		this.activity = activity;
		this.context = context;
		this.session = session;
		
		this.requestState = requestState;
	}
	
	/**
	 * Returns null on any exception, which onPostExecute reports as a network failure before
	 * turning load more back on.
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
	 * Runs off the UI thread; as with the other tasks, the cast needs params to be a String[] at
	 * runtime, as when a String[] is passed straight to execute.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return requestPage((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String)result;
		super.onPostExecute(response);
		if (!requestState.isEnabled()) {
			if (response == null) {
				Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				// Turning load more back on lets the user try the same page again.
				this.activity.refreshListView.enableLoadMore();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
						Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
						this.activity.accountManager.clearLoginInfo();
						ImageUtils.startMainActivity((Activity)this.context);
					} else if (jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
						if (jsonObject.getString("login_state").equals("2")) {
							// A login_state of 2 carries a fresh session id, stored for the
							// current user before the user object is reloaded.
							this.activity.accountManager.updateSessionId(activity.user.getUserId(), jsonObject.getString("session_id"));
							this.activity.user = activity.accountManager.getLoginAccount();
						}
						if (jsonObject.getString("return_code").equals("1")) {
							JSONObject returnDataObject = new JSONObject(jsonObject.getString("return_data"));
							int pageSize = Integer.parseInt(returnDataObject.getString("page_size"));
							String serverTime = returnDataObject.getString("server_time");
							ArrayList thumbnailList = new ArrayList();
							JSONArray jsonArray = new JSONArray(returnDataObject.getString("list"));
							for (int i = 0; i < jsonArray.length(); ++i) {
								UserProfile activityItem = new UserProfile();
								activityItem.setActivityId(jsonArray.getJSONObject(i).getString("id"));
								activityItem.setTitle(jsonArray.getJSONObject(i).getString("title"));
								activityItem.setBigTitlePic(jsonArray.getJSONObject(i).getString("big_title_pic"));
								activityItem.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
								activityItem.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
								// Every item of the page gets the same server_time, which also
								// becomes the adapter's current time below.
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
						        thumbnailList.add(jsonArray.getJSONObject(i).getString("big_title_pic"));
								// Items go straight into the shared list one by one, so if a later
								// entry fails to parse, the entries before it stay added.
								this.activity.activityList.add(activityItem);
							}
							this.activity.adapter.setCurrentTime(serverTime);
							this.activity.adapter.notifyDataSetChanged();
							// A page at least page_size long means more may follow; for example
							// page_size 10 with 10 items keeps load more on, while 7 items turn it
							// off.
							if (jsonArray.length() >= pageSize)
								this.activity.refreshListView.enableLoadMore();
							else
								this.activity.refreshListView.disableLoadMore();
							// URLs are collected in the same order as the appended items and
							// queued only after the adapter has been told of the change.
							this.activity.imageLoader.addPictureUrls(thumbnailList);
						} else if (jsonObject.getString("return_code").equals("0")) {
							Toast.makeText(this.context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							this.activity.refreshListView.enableLoadMore();							
						} else {
							Toast.makeText(this.context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							this.activity.refreshListView.enableLoadMore();
						}
					} else {
						Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
						this.activity.refreshListView.enableLoadMore();
					}
				} catch (JSONException e) {
					// Entries appended before the failure remain in activityList, so the list is
					// redrawn before load more is turned back on.
					e.printStackTrace();
					// Refresh the list
					this.activity.adapter.notifyDataSetChanged();
					Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					this.activity.refreshListView.enableLoadMore();
				}
			}
		}
	}
	
	/**
	 * Adds nothing to the base class; no loading dialog is shown for paging.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
