/*
 * Fetches a further page of passed events off the UI thread and appends it to the activity's
 * events list. doInBackground calls HttpUtil.getFriendActivityListPassed with the given strings.
 * onPostExecute acts only when listState.isLoggedIn() is true. In that case it handles
 * login_state, appends the parsed EventItem2 rows, notifies the existing adapter and queues cover
 * names for download. Every failure path re-enables load-more so another attempt can be made.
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

final class PassedEventLoadMoreTask extends AsyncTask
{
	private PassedEventActivity activity;
	private UserSession listState = null;
	
	public PassedEventLoadMoreTask(PassedEventActivity context, UserSession listState)
	{
		this.activity = context;
		this.listState = listState;
	}
	
	/**
	 * Exceptions are printed and turned into null, which onPostExecute reports as a connection
	 * failure.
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
		
		// When the flag is false the whole reply is dropped: no toast, no change to the list, and
		// load-more is not re-enabled.
		if (listState.isLoggedIn())
		{
			if (resultString == null)
			{
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				// Re-enabling load-more lets the user trigger another request.
				activity.listView.enableLoadMore();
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
						// MainActivity with CLEAR_TOP and closes the screen, without a
						// code-specific toast.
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
							// Code 2 carries a replacement session id, which is stored before the
							// page is processed.
							activity.sessionManager.updateSessionId(activity.userSession.getUserId(), 
									requestReply.getString("session_id"));
							activity.userSession.setSessionId(requestReply.getString("session_id"));
						}
						
						if (requestReply.getString("return_code").equals("1"))
						{
							// 获取请求结果数据
							JSONObject requestResponse = new JSONObject(
									requestReply.getString("return_data"));
							
							ArrayList<String> urls = 
								new ArrayList<String>();
							
							JSONArray events = new JSONArray(
									requestResponse.getString("list"));
							// Rows go straight into activity.events, which the adapter reads. If a
							// key is missing the loop stops mid-page, and the rows already
							// appended stay in the list.
							for (int i = 0; i < events.length(); i++)
							{
								EventItem2 event = new EventItem2();
								event.setId(events.getJSONObject(i).getString("id"));
								// group_id is read and discarded, so a row without it still throws
								// and fails the page.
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
							
							// A short page ends paging: with page_size 10, 4 events call
							// disableLoadMore.
							if (events.length() < Integer.parseInt(requestResponse
									.getString("page_size")))
							{
								activity.listView.disableLoadMore();
							}
							else
							{
								activity.listView.enableLoadMore();
							}
							
							// The existing adapter is notified rather than replaced, so earlier
							// rows stay in place.
							activity.adapter.notifyDataSetChanged();
							// Cover names from big_title_pic are handed on for download.
							activity.settings.addPictureUrls(urls);
						} 
						else if (requestReply.getString("return_code").equals("0"))
						{
							Toast.makeText(activity, requestReply.getString("return_msg"), Toast.LENGTH_SHORT).show();
							// A server-side refusal keeps the rows loaded so far and allows
							// another attempt.
							activity.listView.enableLoadMore();
						}
						else
						{
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} 
				catch (Exception e) 
				{
					// After a parse error, any rows appended before the failure are shown by the
					// notify below, and load-more is re-enabled.
					e.printStackTrace();
					// 刷新列表
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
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
