/*
 * Loads the first page of group members. doInBackground calls WelraFenApi.group_member_list with
 * the string arguments given to execute. onPostExecute runs on the UI thread: it handles login
 * state, rebuilds activity.members and a new GroupMemberAdapter, updates the title count,
 * load-more state, avatar downloads and empty view, and always ends the pull-to-refresh.
 * GroupMemberMoreLoadTask appends to the members list and adapter that this task installs, so it
 * relies on this load having set them first.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupMember;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupMemberFirstLoadTask extends AsyncTask {
	private GroupMemberActivity activity = null;
	
	/**
	 * Set to disabled once a load succeeds.
	 */
	private VisibilityFlag requestMemberList = null;
	private SessionInfo memberListView = null;

	public GroupMemberFirstLoadTask(GroupMemberActivity act, VisibilityFlag request_member_list, SessionInfo member_view){
		this.activity = act;
		this.requestMemberList = request_member_list;
		this.memberListView = member_view;
	}
	
	@Override
	protected final Object doInBackground(Object... arg) {
		// Callers must pass Strings to execute, because the argument array is cast to String[].
		return this.fetchMemberList((String[])arg);
	}

	private String fetchMemberList(String... params){
		String response = null;
		
		try {
			// Exceptions are only logged, and the null response tells onPostExecute that the
			// request failed.
			response = WelraFenApi.group_member_list(this.memberListView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		String res = (String) result;
		
		super.onPostExecute(res);
		
		// The loading dialog is dismissed before the result is examined, whatever the result is.
		if (this.activity.loadingDialog != null  &&  this.activity.loadingDialog.isShowing())
		{
			this.activity.loadingDialog.dismiss();
		}
		
		// On a null response the refresh indicator is still stopped before returning, so the list
		// does not stay in refreshing state.
		if (res == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.memberList.onRefreshComplete();
			return;
		}
		
		try
		{
			JSONObject jObj = new JSONObject(res);
			
			// 如果需要重新登录
			if (jObj.getString("login_state").equals("0")  ||  jObj.getString("login_state").equals("3")  ||  jObj.getString("login_state").equals("4"))
			{
				// There is no return here, so the refresh still completes at the end of the
				// method.
				Toast.makeText(this.activity, jObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
				this.activity.dataHelper.clearLoginInfo();
				ImageUtils.startMainActivity(this.activity);
			}
			else
			{
				// A "2" state stores the new session_id and reloads currentUser for later
				// requests.
				if(jObj.getString("login_state").equals("2")){
					this.activity.dataHelper.updateSessionId(this.activity.currentUser.getUserId(), jObj.getString("session_id"));
					
					this.activity.currentUser = this.activity.dataHelper.getLoginAccount();
				}
				
				if (jObj.getString("return_code").equals("1"))
				{
					// Load-more is turned off before parsing and turned back on below only when a
					// full page arrives.
					this.requestMemberList.setEnabled(false);
					this.activity.memberList.disableLoadMore();
					
					// 解析数据
					JSONObject dataObj = new JSONObject(jObj.getString("return_data"));
					// Avatar URLs are collected in the same order as the members.
					ArrayList avatarURLs = new ArrayList();
					
					// 数据对象
					this.activity.members = new ArrayList();
					
					// A missing key in any row throws into the catch. By then members may be
					// partly filled while the adapter is still the old one, which the catch
					// notifies.
					JSONArray jsonAry = new JSONArray(dataObj.getString("list"));
					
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
					
					// Each first load installs a fresh adapter and replaces whatever list was
					// there before.
					this.activity.memberAdapter = new GroupMemberAdapter(this.activity);
					this.activity.memberList.setAdapterWithTime(this.activity.memberAdapter);
					
					// 显示会员总数
					String membersCount = dataObj.getString("member_counts");
					// The count is shown only when it is meaningful. "12" gives 社群成员(12人), while
					// "", "null" or "0" gives the plain title.
					if (membersCount != null  &&  !membersCount.equals("")  &&  !membersCount.equals("null")  &&  !membersCount.equals("0"))
					{
						this.activity.titleText.setText("社群成员(" + membersCount + "人)");
					}
					else
					{
						this.activity.titleText.setText("社群成员");
					}

					// 判断是否能够加载更多，如果返回的记录数小于每页条数，那么没有更多的数据需要加载了
					if (jsonAry.length() >= Integer.parseInt(dataObj.getString("page_size")))
					{
						// A full page means more may follow. With page_size 20, 20 rows enables
						// load-more and 15 rows leaves it off. A page_size that is not a number
						// throws into the catch.
						this.activity.memberList.enableLoadMore();
					}
					
					// 头像下载监听器
					this.activity.downloadWatcher.addPictureUrls(avatarURLs);
					
					// The empty layout is shown only when the parsed list has no rows.
					if (this.activity.members.size() == 0)// 没有数据
					{
						this.activity.emptyLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						this.activity.emptyLayout.setVisibility(View.GONE);
					}
				}
				else if (jObj.getString("return_code").equals("0"))
				{
					// A return_code of 0 shows the server's message and leaves the existing list
					// unchanged.
					Toast.makeText(this.activity, jObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception e)
		{
			// After the catch, control still reaches the final onRefreshComplete call.
			e.printStackTrace();
			// 刷新列表
			this.activity.memberAdapter.notifyDataSetChanged();
			
			Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		
		// 刷新控件布局
		this.activity.memberList.onRefreshComplete();
	}

	@Override
	protected final void onPreExecute()
	{
		// Nothing needs preparing; callers show any loading dialog themselves, and onPostExecute
		// dismisses it.
		super.onPreExecute();
		
	}
}
