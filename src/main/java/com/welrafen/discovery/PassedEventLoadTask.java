/*
 * Loads the first page of passed events and rebuilds the list from scratch. doInBackground calls
 * HttpUtil.getFriendActivityListPassed with the given strings. onPostExecute dismisses the loading
 * dialog and handles login_state. On return_code 1 it replaces activity.events, binds a new
 * PassedEventAdapter and uses page_size to decide whether load-more is offered.
 * PassedEventLoadMoreTask appends later pages to the same events list.
 */
package com.welrafen.discovery;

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

final class PassedEventLoadTask extends AsyncTask
{
	private PassedEventActivity activity;
	private UserSession listState = null;
	
	public PassedEventLoadTask(PassedEventActivity context, UserSession listState)
	{
		this.activity = context;
		this.listState = listState;
	}
	
	/**
	 * Returns the raw reply text, or null if the request threw; there is no retry.
	 */
	private static String requestServer(String ... params) 
	{
        String content = null;
        try 
        {
        	content = HttpUtil.getFriendActivityListPassed(params);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return content;
    }
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		return requestServer((String[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		String resultString = (String) result;
		super.onPostExecute(resultString);
		// The dialog is closed first, so it closes for every reply, including null.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}
		
		// A null reply leaves the current list and adapter untouched.
		if (resultString == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		} 
		else 
		{
			try
			{
				// 解析返回内容
				JSONObject requestReply = new JSONObject(resultString);
			
				// 登录状态判断
				if (requestReply.getString("login_state").equals("0")
						|| requestReply.getString("login_state").equals("3")
						|| requestReply.getString("login_state").equals("4"))
				{
					// 清除登录状态
					activity.sessionManager.clearLoginInfo();
					
					// Codes 0, 3 and 4 have cleared the saved login above; this returns to
					// MainActivity with CLEAR_TOP and closes the screen.
					Intent i = new Intent();
					i.putExtra("come_from", "Home");
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setClass(activity, MainActivity.class);
					activity.startActivity(i);
					activity.finish();
				}
				else
				{
					// 更新登录状态（SessionId）
					if (requestReply.getString("login_state").equals("2"))
					{
						// Code 2 rotates the session id, which is persisted and also set on the
						// in-memory session.
						activity.sessionManager.updateSessionId(activity.userSession.getUserId(), 
								requestReply.getString("session_id"));
						activity.userSession.setSessionId(requestReply.getString("session_id"));
					}
					
					if (requestReply.getString("return_code").equals("1"))
					{
						// The flag is set to false and load-more is disabled before parsing.
						// PassedEventLoadMoreTask checks isLoggedIn() on the UserSession it is
						// given before it uses a reply.
						listState.setLoggedIn(false);
						activity.listView.disableLoadMore();
						
						// 获取请求结果数据
						JSONObject requestResponse = new JSONObject(
								requestReply.getString("return_data"));
						
						ArrayList<String> urls = 
							new ArrayList<String>();
						// A new list replaces the old one, so a refresh discards any pages
						// appended earlier.
						activity.events = 
							new ArrayList<EventItem2>();
						
						JSONArray events = new JSONArray(
								requestResponse.getString("list"));
						// A missing key jumps to the catch. There the previous adapter is
						// notified, and it now reads this partly filled new list.
						for (int i = 0; i < events.length(); i++)
						{
							EventItem2 event = new EventItem2();
							event.setId(events.getJSONObject(i).getString("id"));
							events.getJSONObject(i).getString("group_id");
							event.setTitle(events.getJSONObject(i).getString("title"));
							event.setStartTime(events.getJSONObject(i).getString("start_time"));
							event.setEndTime(events.getJSONObject(i).getString("end_time"));
							event.setAddress(events.getJSONObject(i).getString("address"));
							event.setProvince(events.getJSONObject(i).getString("province"));
							event.setCity(events.getJSONObject(i).getString("city"));
							event.setReviewId(events.getJSONObject(i).getString("review_id"));
							event.setImage(events.getJSONObject(i).getString("big_title_pic"));
							activity.events.add(event);
							urls.add(events.getJSONObject(i).getString("big_title_pic"));
						}
						
						// A fresh adapter is bound through setAdapterWithTime on each successful
						// load.
						activity.adapter = new PassedEventAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);
						
						// Load-more is offered only for a full page: with page_size 10, 10 events
						// enable it and 9 leave it disabled.
						if (events.length() >= Integer.parseInt(requestResponse
								.getString("page_size")))
						{
							activity.listView.enableLoadMore();
						}
						
						// Cover image names are queued for download after the list has been bound.
						activity.settings.addPictureUrls(urls);
					} 
					else if (requestReply.getString("return_code").equals("0"))
					{
						// return_code 0 shows the server's own return_msg.
						Toast.makeText(activity, requestReply.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// Every non-null reply ends the list's refresh state here, whether after success, a
			// server error or a parse failure.
			activity.listView.onRefreshComplete();
		}
	}
	
	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
	}
}
