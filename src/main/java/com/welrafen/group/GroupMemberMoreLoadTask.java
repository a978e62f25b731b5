/*
 * Loads the next page of group members and appends it to activity.members, then refreshes the
 * adapter already installed by the first load. The result is applied only while loadingState is
 * enabled when onPostExecute runs; otherwise it is dropped and load-more stays as it was. Every
 * path that applies data ends with load-more re-enabled, except when the page is short, which
 * turns it off, and a forced re-login.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupMember;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupMemberMoreLoadTask extends AsyncTask {
	private GroupMemberActivity activity = null;
	
	/**
	 * Checked when the response arrives. If it has been disabled by then, the whole response is
	 * ignored.
	 */
	private VisibilityFlag loadingState = null;
	private SessionInfo memberListView = null;

	public GroupMemberMoreLoadTask(GroupMemberActivity act, VisibilityFlag state, SessionInfo listView){
		this.activity = act;
		this.loadingState = state;
		this.memberListView = listView;
	}
	
	@Override
	protected final Object doInBackground(Object... arg) {
		// Callers must pass Strings to execute, because the argument array is cast to String[].
		return this.requestMemberList((String[])arg);
	}
	
	private String requestMemberList(String... params){
		String response = null;
		
		try {
			// Failures come back as null and are handled in onPostExecute.
			response = WelraFenApi.group_member_list(this.memberListView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		String response = (String) result;
		super.onPostExecute(response);
		
		if (this.loadingState.isEnabled())
		{
			// Re-enabling load-more lets the user retry the same page.
			if (response == null)
			{
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				
				// 标志加载更多结束，然后回退原状
				this.activity.memberList.enableLoadMore();
				
				return;
			}
			else
			{
				try
				{
					JSONObject jObj = new JSONObject(response);
					
					// 如果需要重新登录
					if (jObj.getString("login_state").equals("0")  ||  jObj.getString("login_state").equals("3")  ||  jObj.getString("login_state").equals("4"))
					{
						// This returns before load-more is re-enabled, since the app is going back
						// to the main screen.
						Toast.makeText(this.activity, jObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
						this.activity.dataHelper.clearLoginInfo();
						ImageUtils.startMainActivity(this.activity);
						
						return;
					}
					else
					{
						// A "2" state stores the new session_id and refreshes currentUser.
						if(jObj.getString("login_state").equals("2")){
							this.activity.dataHelper.updateSessionId(this.activity.currentUser.getUserId(), jObj.getString("session_id"));
							this.activity.currentUser = this.activity.dataHelper.getLoginAccount();
						}
					}
					
					if (jObj.getString("return_code").equals("1"))
					{
						// 解析数据
						JSONObject dataObj = new JSONObject(jObj.getString("return_data"));
						ArrayList avatarURLs = new ArrayList();
						
						JSONArray jsonAry = new JSONArray(dataObj.getString("list"));
						
						// Rows are appended to the existing members list, so it must already be
						// non-null.
						for (int i = 0; i < jsonAry.length(); i ++)
						{
							GroupMember m = new GroupMember(); 
							
							m.setId(jsonAry.getJSONObject(i).getString("id"));
							m.setName(jsonAry.getJSONObject(i).getString("name"));
							m.setAvatar(jsonAry.getJSONObject(i).getString("avatar"));
							m.setCompany(jsonAry.getJSONObject(i).getString("occup_company"));
							m.setIsFriend(jsonAry.getJSONObject(i).getString("is_friend"));
							m.setPosition(jsonAry.getJSONObject(i).getString("occup_position"));
							
							avatarURLs.add(jsonAry.getJSONObject(i).getString("avatar"));
							
							this.activity.members.add(m);
						}
						
						// 判断是否能够加载更多，如果返回的记录数小于每页条数，那么没有更多的数据需要加载了
						if (jsonAry.length() < Integer.parseInt(dataObj.getString("page_size")))
						{
							// 标志数据加载完毕，没有更多加载了，并且还原原状
							this.activity.memberList.disableLoadMore();
						}
						else
						{
							// A full page keeps load-more on. With page_size 20, 20 new rows keeps
							// it on, while 8 rows turns it off above.
							this.activity.memberList.enableLoadMore();
						}
						
						// 刷新数据
						this.activity.memberAdapter.notifyDataSetChanged();
						// 头像下载监听器
						this.activity.downloadWatcher.addPictureUrls(avatarURLs);
						
						// Returning here skips the trailing enableLoadMore, so a short page stays
						// disabled.
						return;
					}
					else if (jObj.getString("return_code").equals("0"))
					{
						// A server error leaves the list unchanged and falls through to re-enable
						// load-more.
						Toast.makeText(this.activity, jObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					// Any rows added before the failure stay in the list and are shown by this
					// refresh.
					e.printStackTrace();
					// 刷新列表
					this.activity.memberAdapter.notifyDataSetChanged();
					
					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				
				// 标志加载更多结束，并且还原原状
				this.activity.memberList.enableLoadMore();
			}
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

}
