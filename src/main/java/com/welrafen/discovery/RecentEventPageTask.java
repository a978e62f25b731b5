/*
 * Loads a further page of recent events and appends it to the activity's event list. onPostExecute
 * does nothing once loadState has been disabled. Otherwise it handles login_state like the
 * first-page task, appends parsed events, refreshes the adapter and decides whether load more
 * stays on. Each failure path turns load more back on so the page can be requested again.
 */
package com.welrafen.discovery;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *        最近活动列表分页加载的异步任务。
 *
 */
final class RecentEventPageTask extends AsyncTask
{
	private RecentEventActivity activity = null;
	/**
	 * Checked before any result is applied; this task never changes it.
	 */
	private VisibilityFlag loadState = null;
	private SessionInfo footer = null;

	/**
	 * 构造函数。
	 * @param activity Activity对象。
	 * @param loadState 加载状态标志，失效后忽略返回结果。
	 * @param footer 会话信息。
	 */
	public RecentEventPageTask(RecentEventActivity activity, VisibilityFlag loadState, SessionInfo footer)
	{
		super();
		this.activity = activity;
		this.loadState = loadState;
		this.footer = footer;
	}

	/**
	 * 请求基础活动列表数据。
	 * @param strings 请求参数，依次为起始位置、地区、社群、状态。
	 * @return 网络请求响应数据。
	 */
	private String requestEvents(String... strings)
	{
		String response = null;

		try
		{
			// Any exception becomes null, which is reported below as a connection failure.
			response = WelraFenApi.followed_group_activities(this.footer,strings);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return response;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// Works only when execute is given a String array, which Java passes as the Object varargs
		// array itself.
		return requestEvents((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object object)
	{
		String response = (String)object;

		super.onPostExecute(response);

		// A disabled flag drops the response entirely: no toast, no list change and no load-more
		// change.
		if (this.loadState.isEnabled())
		{
			if (response == null)
			{
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				this.activity.eventListView.enableLoadMore();
			}
			else
			{
				try
				{
					JSONObject jsonResult = new JSONObject(response);
					// Login states "0", "3" and "4" clear the stored users and start the main
					// activity, leaving load more as it was.
					if (jsonResult.getString("login_state").equals("0") || jsonResult.getString("login_state").equals("3") || jsonResult.getString("login_state").equals("4"))
					{
						Toast.makeText(this.activity, jsonResult.getString("login_msg"), Toast.LENGTH_SHORT).show();

						this.activity.dataManager.clearLoginUsers();

						ImageUtils.startMainActivity(this.activity);
					}
					else
					{
						if (jsonResult.getString("login_state").equals("2"))
						{
							// State "2" saves the renewed session_id and reloads eventDatabase,
							// which the filter listeners later pass to new tasks as session info.
							this.activity.dataManager.updateSessionId(this.activity.eventDatabase.getUserId(), jsonResult.getString("session_id"));
							this.activity.eventDatabase = this.activity.dataManager.getLoginAccount();
						}

						if (jsonResult.getString("return_code").equals("1"))
						{
							JSONObject jsonBase = new JSONObject(jsonResult.getString("return_data"));

							ArrayList<String> pictureIds = new ArrayList<String>();

							JSONArray jsonArray  = new JSONArray(jsonBase.getString("list"));
							// Unlike the first-page task, a missing server_time key throws here,
							// before any event is added, and ends in the catch below.
							String serverTime = jsonBase.getString("server_time");
							for (int index = 0; index < jsonArray.length(); index++)
							{
								UserProfile event = new UserProfile();
								event.setActivityId(jsonArray.getJSONObject(index).isNull("id") ? null : (jsonArray.getJSONObject(index).getString("id")));
								event.setTitle(jsonArray.getJSONObject(index).isNull("title") ? null : (jsonArray.getJSONObject(index).getString("title")));
								event.setBigTitlePic(jsonArray.getJSONObject(index).isNull("big_title_pic") ? null : (jsonArray.getJSONObject(index).getString("big_title_pic")));
								event.setStartTime(jsonArray.getJSONObject(index).isNull("start_time") ? null : (jsonArray.getJSONObject(index).getString("start_time")));
								event.setEndTime(jsonArray.getJSONObject(index).isNull("end_time") ? null : (jsonArray.getJSONObject(index).getString("end_time")));
								event.setServerTime(serverTime);
								event.setAddress(jsonArray.getJSONObject(index).isNull("address") ? null : (jsonArray.getJSONObject(index).getString("address")));
								event.setCountry(jsonArray.getJSONObject(index).isNull("country") ? null : (jsonArray.getJSONObject(index).getString("country")));
								event.setProvince(jsonArray.getJSONObject(index).isNull("province") ? null : (jsonArray.getJSONObject(index).getString("province")));
								event.setCity(jsonArray.getJSONObject(index).isNull("city") ? null : (jsonArray.getJSONObject(index).getString("city")));
								event.setGroupId(jsonArray.getJSONObject(index).isNull("group_id") ? null : (jsonArray.getJSONObject(index).getString("group_id")));
								event.setGroupName(jsonArray.getJSONObject(index).isNull("group_name") ? null : (jsonArray.getJSONObject(index).getString("group_name")));
								event.setOrderFlag(jsonArray.getJSONObject(index).isNull("order_flag") ? null : (jsonArray.getJSONObject(index).getString("order_flag")));
								// Events are appended and never cleared, so earlier pages stay.
								// The ticket is set on the same object after the add.
								this.activity.eventList.add(event);

								TicketInfo priceRange = new TicketInfo();
								// The price range travels on the ticket.
								priceRange.setMaxPrice(jsonArray.getJSONObject(index).isNull("max_price") ? null : (jsonArray.getJSONObject(index).getString("max_price")));
								priceRange.setMinPrice(jsonArray.getJSONObject(index).isNull("min_price") ? null : (jsonArray.getJSONObject(index).getString("min_price")));
								event.setTicket(priceRange);

								pictureIds.add(jsonArray.getJSONObject(index).getString("big_title_pic"));
							}
							// Every event on this page shares the one server time, which the
							// adapter also receives.
							this.activity.eventAdapter.setCurrentTime(serverTime);
							this.activity.eventAdapter.notifyDataSetChanged();

							// Example: page_size "10" with 10 items keeps load more on; 9 items
							// mark the last page and turn it off.
							if (jsonArray.length() < Integer.parseInt(jsonBase.getString("page_size")))
								this.activity.eventListView.disableLoadMore();
							else
								this.activity.eventListView.enableLoadMore();

							this.activity.pageTracker.addPictureUrls(pictureIds);
						}
						else if (jsonResult.getString("return_code").equals("0"))
						{
							Toast.makeText(this.activity, jsonResult.getString("return_msg"), Toast.LENGTH_SHORT).show();
							this.activity.eventListView.enableLoadMore();
						}
						else
						{
							Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							this.activity.eventListView.enableLoadMore();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// 刷新列表
					this.activity.eventAdapter.notifyDataSetChanged();
					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					this.activity.eventListView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
