/*
 * Loads the first page of recent events and, from the same reply, rebuilds the area and community
 * choices used by the filter popups. doInBackground returns the raw response, or null on any
 * exception. onPostExecute dismisses the loading dialog and handles login_state. On return_code
 * "1" it replaces the event list, refreshes the adapter, and sets load more and the empty view.
 * The filter listeners create one task per filter change.
 */
package com.welrafen.discovery;

import android.os.AsyncTask;
import android.view.View;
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
 * 最近活动列表首页加载的异步任务。
 * 
 */
final class RecentEventTask extends AsyncTask
{
	private RecentEventActivity activity = null;
	/**
	 * The activity's refresh flag at creation. This task disables it after a successful parse but
	 * never reads it.
	 */
	private VisibilityFlag loadState = null;
	private SessionInfo footer = null;
	
/**
 * 构造函数。
 * @param activity Activity对象。
 * @param loadState 加载状态标志。
 * @param footer 会话信息。
 */
	public RecentEventTask(RecentEventActivity activity, VisibilityFlag loadState, SessionInfo footer)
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
			// Any exception becomes null, which onPostExecute reports as a connection failure.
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
		// The filter listeners call execute(new String[]{...}), and Java passes that array as the
		// Object varargs array itself, so the cast holds.
		return requestEvents((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object object)
	{
		String response = (String)object;
		
		super.onPostExecute(response);
		
		if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing())
			this.activity.loadingDialog.dismiss();
		
		if (response == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.eventListView.onRefreshComplete();
		}
		else
		{
			try
			{
				JSONObject jsonResult = new JSONObject(response);
				// Login states "0", "3" and "4" clear the stored users and start the main
				// activity; the refresh is still completed at the end.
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
						// State "2" saves the renewed session_id and reloads eventDatabase, which
						// the filter listeners pass as session info to later tasks.
						this.activity.dataManager.updateSessionId(this.activity.eventDatabase.getUserId(), jsonResult.getString("session_id"));
						this.activity.eventDatabase = this.activity.dataManager.getLoginAccount();
					}
					
					if (jsonResult.getString("return_code").equals("1"))
					{
						this.loadState.setEnabled(false);
						
						// Switched off here and turned back on only for a full page. Example:
						// page_size "10" with 10 events turns it on; 4 events leave it off.
						this.activity.eventListView.disableLoadMore();
						
						JSONObject jsonBase = new JSONObject(jsonResult.getString("return_data"));
						JSONArray cityArray = new JSONArray(jsonBase.getString("city_list"));
						this.activity.areaNames = new ArrayList<String>();
						// "全部地区" is prepended only when city_list is non-empty, and
						// DistrictFilterListener turns that choice into area "0".
						if (cityArray.length() > 0)
							this.activity.areaNames.add("全部地区");
						for (int index = 0; index < cityArray.length(); index++)
							this.activity.areaNames.add(cityArray.getJSONObject(index).getString("city_name"));
						
						JSONArray jsonArray = new JSONArray(jsonBase.getString("list"));
						// Filled in step from the event list itself, one entry per event, so
						// events sharing a group repeat that group. Example: two events in group
						// "g" named "n" give names [全部社群, n, n] and ids [0, g, g].
						this.activity.communityNames = new ArrayList<String>();
						this.activity.areaCodes = new ArrayList<String>();
						if (jsonArray.length() > 0)
						{
							this.activity.communityNames.add("全部社群");
							this.activity.areaCodes.add("0");
						}
						for (int index = 0; index < jsonArray.length(); index++)
						{
							this.activity.communityNames.add(jsonArray.getJSONObject(index).getString("group_name"));
							this.activity.areaCodes.add(jsonArray.getJSONObject(index).getString("group_id"));
						}
						
						ArrayList<String> pictureIds = new ArrayList<String>();
						
						// The same list is parsed again, this time for the events themselves.
						jsonArray = new JSONArray(jsonBase.getString("list"));
						// A missing or null server_time gives null here rather than an error.
						String serverTime = jsonBase.isNull("server_time") ? null : jsonBase.getString("server_time");
						// Cleared before filling, so a successful reply replaces all earlier
						// pages, including those appended by RecentEventPageTask.
						this.activity.eventList.clear();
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
							this.activity.eventList.add(event);
							
							TicketInfo priceRange = new TicketInfo();
							// The price range travels on the ticket.
							priceRange.setMaxPrice(jsonArray.getJSONObject(index).isNull("max_price") ? null : (jsonArray.getJSONObject(index).getString("max_price")));
							priceRange.setMinPrice(jsonArray.getJSONObject(index).isNull("min_price") ? null : (jsonArray.getJSONObject(index).getString("min_price")));
							event.setTicket(priceRange);
							
							pictureIds.add(jsonArray.getJSONObject(index).getString("big_title_pic"));
						}
						this.activity.eventAdapter.setCurrentTime(serverTime);
						this.activity.eventAdapter.notifyDataSetChanged();
						
						// 返回满一页时才允许继续加载
						if (jsonArray.length() >= Integer.parseInt(jsonBase.getString("page_size")))
							this.activity.eventListView.enableLoadMore();

						this.activity.pageTracker.addPictureUrls(pictureIds);
						
						// The empty view follows the rebuilt list: it is shown for zero events and
						// hidden otherwise.
						if (this.activity.eventList.size() == 0)
							this.activity.emptyView.setVisibility(View.VISIBLE);
						else
							this.activity.emptyView.setVisibility(View.GONE);
					}
					else if (jsonResult.getString("return_code").equals("0"))
						Toast.makeText(this.activity, jsonResult.getString("return_msg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				// Parse errors land here, including a non-numeric page_size. The filter lists or
				// the event list may already be rebuilt or cleared by then.
				e.printStackTrace();
				// 刷新列表
				this.activity.eventAdapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// Completes the refresh on each non-null path; a null response completed it above.
			this.activity.eventListView.onRefreshComplete();
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
