/*
 * Fetches one page of filtered groups for FindGroupActivity. doInBackground hands the string
 * parameters to HttpUtil.getAllGroupsFilter, and any failure there becomes a null result.
 * onPostExecute runs on the UI thread and drops the result if its UserSession flag has been
 * cleared. Otherwise it parses the JSON. Login states 0, 3 and 4 clear the login and return to
 * MainActivity, and state 2 stores a new session id. A return_code of 1 appends groups, may
 * refresh the cached city and type lists, sets load-more and queues logo downloads.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupListTask extends AsyncTask {
	private FindGroupActivity activity;
	/**
	 * Exceptions are swallowed here, so onPostExecute reports them as the network-failure toast.
	 */
	private static String fetchGroups(String[] strArray)
	{
		String result = null;try {result = HttpUtil.getAllGroupsFilter(strArray);} catch (Exception e) {e.printStackTrace();}
		return result;
	}
	/**
	 * Owned by the caller; setting it false later makes this task discard its result.
	 */
	private UserSession loadState = null;
	
	@Override
	protected final void onPreExecute() {super.onPreExecute();}
	
	public GroupListTask(FindGroupActivity activity,UserSession loadState) {
		super();
		this.activity = activity;
		this.loadState=loadState;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast works because callers pass a String[] to execute, which becomes the varargs
		// array itself.
		return fetchGroups((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String jsonString = (String)result;super.onPostExecute(jsonString);
		// a result whose request has been superseded is ignored
		if(loadState.isLoggedIn())
		{
			if(jsonString == null)
			{
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			}else{
				try
				{
					JSONObject dataObject = new JSONObject(jsonString);
					// Each of these three states shows its own message before forcing a logout.
					if(dataObject.getString("login_state").equals("0")||dataObject.getString("login_state").equals("3")||dataObject.getString("login_state").equals("4"))
					{
						if(dataObject.getString("login_state").equals("0"))
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						else if(dataObject.getString("login_state").equals("3"))
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						else if(dataObject.getString("login_state").equals("4"))
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();

						activity.accountHelper.clearLoginInfo();
						Intent jumpTargetIntent = new Intent();
						jumpTargetIntent.putExtra("come_from", "Home");
						// CLEAR_TOP removes the activities above an existing MainActivity, and
						// this screen then finishes itself.
						jumpTargetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						jumpTargetIntent.setClass(activity, MainActivity.class);
						activity.startActivity(jumpTargetIntent);

						activity.finish();
					}else{
						// the server issued a new session id
						if(dataObject.getString("login_state").equals("2")){
							// The new session id is stored both in LocalUserStore and in the
							// activity's in-memory user, so later requests send it.
							activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), dataObject.getString("session_id"));
							activity.userInfo.setSessionId(dataObject.getString("session_id"));
						}

						if(dataObject.getString("return_code").equals("1")){
							JSONObject listObject = new JSONObject(dataObject.getString("return_data"));
						    // getString throws if a key is missing, and the catch below handles
						    // that.
						    if(listObject.getString("need_update")!= null && listObject.getString("need_update").equals("Y"))
						    {
						    	// Both caches are saved with the same update_time only when the
						    	// server reports "Y".
						    	activity.accountHelper.saveGroupCities(listObject.getString("update_time"),listObject.getString("city_list"));
						    	activity.accountHelper.saveGroupTypes(listObject.getString("update_time"),listObject.getString("type_list"));
						    }
						    
						    ArrayList<String> loadGroupLogoList = new ArrayList<String>();
							JSONArray itemArray = new JSONArray(listObject.getString("list"));
							for(int i=0;i<itemArray.length();i++)
							{
								GroupInfo newItem = new GroupInfo();
								newItem.setGroupId(itemArray.getJSONObject(i).getString("group_id"));
								newItem.setGroupLogo(itemArray.getJSONObject(i).getString("group_logo"));
								newItem.setGroupName(itemArray.getJSONObject(i).getString("group_name"));
								newItem.setGroupSummary(itemArray.getJSONObject(i).getString("group_summary"));
								
								// Appended to the activity's current list, so successive pages
								// accumulate until a listener replaces the list.
								activity.groups.add(newItem);
								loadGroupLogoList.add(itemArray.getJSONObject(i).getString("group_logo"));
							}
							
							// a short page means there is nothing more to load
							if(itemArray.length()<Integer.parseInt(listObject.getString("page_size")))
								activity.listView.disableLoadMore();
							else
								activity.listView.enableLoadMore();
							
							activity.adapter.notifyDataSetChanged();
							// Logo URLs are queued in the same order as the appended items.
							activity.helper.addPictureUrls(loadGroupLogoList);
						}else {
							// Code 0 shows the server's own message; any other code shows a
							// generic failure text.
							if(dataObject.getString("return_code").equals("0")){
								Toast.makeText(activity, dataObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
								activity.listView.enableLoadMore();
							}else{
								Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
								activity.listView.enableLoadMore();
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// Refresh the list
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}
	
}
