/*
 * Fetches nearby users on a background thread and rebuilds the nearby-classmates list from the
 * JSON reply on the UI thread. doInBackground hands its strings to HttpUtil.getUserNearby.
 * onPostExecute first dismisses the activity's progress dialog, then acts on login_state. On
 * return_code 1 it replaces activity.nearbyPersons, binds a fresh NearbyPersonAdapter and queues
 * the avatar values for download. The task reads and writes the activity's fields directly:
 * listView, adapter, emptyView, settings, sessionManager and userSession.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.MemberInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class NearbyPersonLoadTask2 extends AsyncTask
{
	private NearbySchoolPersonActivity activity;
	private UserSession listState = null;
	
	public NearbyPersonLoadTask2(NearbySchoolPersonActivity context, UserSession listState)
	{
		this.activity = context;
		this.listState = listState;
	}
	
	/**
	 * Any exception from the HTTP call is printed and swallowed, returning null; onPostExecute
	 * reports null as a connection failure.
	 */
	private static String requestServer(String ... params) 
	{
        String content = null;
        try 
        {
        	content = HttpUtil.getUserNearby(params);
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
		// The dialog is closed before any parsing, so it closes for a good, bad or missing reply
		// alike.
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
		
		// A null reply leaves the current list untouched and only ends the list's refresh state.
		if (resultString == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		} 
		else 
		{
			// A JSON error or missing key jumps to the catch below, which shows a toast and still
			// reaches onRefreshComplete.
			try
			{
				// 解析返回内容
				JSONObject requestReply = new JSONObject(resultString);
			
				// 登录状态判断
				if (requestReply.getString("login_state").equals("0")
						|| requestReply.getString("login_state").equals("3")
						|| requestReply.getString("login_state").equals("4"))
				{
					// Codes 0, 3 and 4 each get their own toast. After that, all three clear the
					// saved login and return to MainActivity.
					if (requestReply.getString("login_state").equals("0"))
					{
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (requestReply.getString("login_state").equals("3"))
					{
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (requestReply.getString("login_state").equals("4"))
					{
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					
					// 清除登录状态
					activity.sessionManager.clearLoginInfo();
					
					Intent i = new Intent();
					i.putExtra("come_from", "Home");
					// CLEAR_TOP clears activities above an existing MainActivity in the task, and
					// finish then closes this screen.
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
						// For code 2 the server issued a new session id. It is saved both to the
						// persisted login info and to the in-memory session before the result is
						// used.
						activity.sessionManager.updateSessionId(activity.userSession.getUserId(), 
								requestReply.getString("session_id"));
						activity.userSession.setSessionId(requestReply.getString("session_id"));
					}
					
					if (requestReply.getString("return_code").equals("1"))
					{
						// A successful reply resets the listState flag and disables load-more;
						// load-more is switched back on below only for a full page.
						listState.setLoggedIn(false);
						activity.listView.disableLoadMore();
						
						// 获取请求结果数据
						JSONObject requestResponse = new JSONObject(
								requestReply.getString("return_data"));
						
						ArrayList<String> urls = 
							new ArrayList<String>();
						// The list is replaced rather than appended to, so a refresh discards
						// earlier rows; the adapter reads this field.
						activity.nearbyPersons = 
							new ArrayList<MemberInfo>();
						
						JSONArray persons = new JSONArray(
								requestResponse.getString("list"));
						// Every field is read with getString, so a single missing key aborts the
						// load in the catch. server_time comes from the outer return_data and is
						// copied into every member.
						for (int i = 0; i < persons.length(); i++)
						{
							MemberInfo memberInfo = new MemberInfo();
							memberInfo.setId(persons.getJSONObject(i).getString("id"));
							memberInfo.setAvatar(persons.getJSONObject(i).getString("avatar"));
							memberInfo.setName(persons.getJSONObject(i).getString("name"));
							memberInfo.setCompany(persons.getJSONObject(i).getString("occup_company"));
							memberInfo.setOccupPosition(persons.getJSONObject(i).getString("occup_position"));
							memberInfo.setIsFriend(persons.getJSONObject(i).getString("is_friend"));
							memberInfo.setDistance(persons.getJSONObject(i).getString("distance"));
							memberInfo.setLocationUpdateTime(persons.getJSONObject(i).getString("location_update_time"));
							memberInfo.setServerTime(requestResponse.getString("server_time"));
							activity.nearbyPersons.add(memberInfo);
							urls.add(persons.getJSONObject(i).getString("avatar"));
						}
						
						// A new adapter is built for the replaced nearbyPersons list instead of
						// notifying the old one.
						activity.adapter = new NearbyPersonAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);
						
						// The page size is fixed at 10 here: 10 or more people enable load-more,
						// while 9 or fewer leave it disabled.
						if (persons.length() >= 10)
						{
							activity.listView.enableLoadMore();
						}
						
						// Avatar values are passed to settings.addPictureUrls after the adapter
						// has been bound.
						activity.settings.addPictureUrls(urls);
						
						// emptyView is shown only when the server returned an empty list, and
						// hidden otherwise.
						if (activity.nearbyPersons.size() == 0)
						{
							activity.emptyView.setVisibility(View.VISIBLE);
						}
						else
						{
							activity.emptyView.setVisibility(View.GONE);
						}
					} 
					else if (requestReply.getString("return_code").equals("0"))
					{
						// return_code 0 carries a server message, shown as is; the old list stays
						// in place.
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
			
			// Every non-null reply ends up here, whether it succeeded, failed on the server,
			// failed to parse or led to logout, so the list's refresh state is always ended.
			activity.listView.onRefreshComplete();
		}
	}
	
	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
	}
}
