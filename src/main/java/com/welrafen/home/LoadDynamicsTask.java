/*
 * Fetches the first page of personal dynamics off the UI thread and applies the JSON reply on the
 * UI thread. onPostExecute first dismisses the activity's progress dialog. It then either logs the
 * user out for login_state 0, 3 or 4, or saves a renewed session for state 2 and goes on to handle
 * return_code. On success it starts an unread-count task, broadcasts new_counts, rebuilds
 * dynamicList with a new DynamicListAdapter3, and sets load-more and the empty view. Every path
 * ends with listView.onRefreshComplete.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the first page of dynamics and replaces activity.dynamicList and its adapter. The string
 * params are passed on to HttpUtil.getGroupDynamicList.
 */
final class LoadDynamicsTask extends AsyncTask
{
    private PersonalDynamicActivity activity;
	/**
	 * Shared session flag object; a successful load sets its logged-in state to false.
	 */
	private UserSession request = null;

	public LoadDynamicsTask(PersonalDynamicActivity activity,
			UserSession request)
	{
		this.activity = activity;
		this.request = request;
	}

	private static String postRequest(String[] params)
	{
		String result;

		result = null;
		try
		{
			result = HttpUtil.getGroupDynamicList(params);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	protected final Object doInBackground(Object[] params)
	{
		// AsyncTask hands over an Object[]; copyOf with String[].class converts it and throws
		// ArrayStoreException if any param is not a String.
		return postRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected final void onPostExecute(Object result)
	{
		String resultString;

		resultString = (String) result;
		super.onPostExecute(result);
		if ((this.activity.progressDialog != null)
				&& (this.activity.progressDialog.isShowing())) {
			this.activity.progressDialog.dismiss();
		}
		// Null means the request threw or returned null.
		if (resultString == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		} 
		else {
			JSONObject json;
			try
			{
				json = new JSONObject(resultString);
				
				// Any of these three states ends the session: login data is cleared, MainActivity
				// is started with come_from "Home", and this activity finishes. Nothing from the
				// reply's list is shown.
				if (json.getString("login_state").equals("0")
						|| json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")) {
					if (json.getString("login_state").equals("0")) {
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("3")) {
						Toast.makeText(this.activity, "密码已修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("4")) {
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					activity.dataManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					// With FLAG_ACTIVITY_CLEAR_TOP, activities above MainActivity
					// in the task are closed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity,MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				}else {
					// A renewed session id is saved to storage and to the in-memory user before
					// return_code is read, so it is kept even if the rest of the reply fails to
					// parse.
					if (json.getString("login_state").equals("2")) {
						this.activity.dataManager.updateSessionId(this.activity.userInfo.getUserId(),
													json.getString("session_id"));
						this.activity.userInfo.setSessionId(json.getString("session_id"));
					}
					if (json.getString("return_code").equals("1")) 
					{
						String id = activity.userInfo.getAccount();
						String key = activity.userInfo.getEncryptPwd();
						String session = activity.userInfo.getSessionId();
						String user_session = activity.userInfo.getAndroidToken();
						// Starts an unread-count task with the account, encrypted password,
						// session and token, and keeps it in activity.commentHelper.
						activity.commentHelper = new UnreadCountTask4(activity, (byte) 0);
						activity.commentHelper.execute(new String[]{id,key,session,user_session,"sampleapp"});
						// LoadMoreDynamicsTask2 drops its whole reply while its UserSession
						// reports not logged in. A load-more task holding this same object
						// therefore ignores its result until the flag is set true again.
						request.setLoggedIn(false);
						// Load-more stays off unless this reply holds a full page; see the
						// page_size check below.
						this.activity.listView.disableLoadMore();
						JSONObject returnData = new JSONObject(json.getString("return_data"));
						String new_counts = returnData.getString("new_counts");
						//News：广播刷新新鲜事个数
						Intent myIntent = new Intent();
						// The broadcast goes out before the list is parsed, so it is sent even if
						// a later entry fails.
						myIntent.putExtra("type","personal_dynamic");
						myIntent.putExtra("new_counts",new_counts);
						myIntent.setAction("refresh_new_counts");
						activity.sendBroadcast(myIntent);
						
						//List：加载动态信息
						ArrayList<String> pathList = new ArrayList<String>(); 
						DynamicItem item = null;
                        // The old list is replaced, not cleared. If parsing fails part way, the
                        // list holds only the entries read so far, and the catch redraws the
                        // current adapter from it.
                        activity.dynamicList = new ArrayList();
						JSONArray entries = new JSONArray(returnData.getString("list"));
						for (int i = 0; i < entries.length(); ++i) 
						{
							item = new DynamicItem();
														
							item.setUserId(entries.getJSONObject(i).getString("user_id"));
							item.setName(entries.getJSONObject(i).getString("name"));
							item.setAvatar(entries.getJSONObject(i).getString("avatar"));
							// pathList gathers every avatar and picture path in reply order,
							// avatar first and then pic_1_s to pic_6_s, for visibilityTracker.
							pathList.add(entries.getJSONObject(i).getString("avatar"));
							item.setId(entries.getJSONObject(i).getString("id"));
							item.setContent(entries.getJSONObject(i).getString("content"));
							item.setCreateTime(entries.getJSONObject(i).getString("create_time"));
							item.setCommentCounts(entries.getJSONObject(i).getString("comment_counts"));
							item.setFavourCounts(entries.getJSONObject(i).getString("favour_counts"));
							item.setFavour(entries.getJSONObject(i).getString("favour"));
							
							//准备动态图片器
							ArrayList items = new ArrayList();
							//如果有图片要显示
							if (entries.getJSONObject(i).getString("pic_1_s") != null
									&& !entries.getJSONObject(i).getString("pic_1_s").equals("")
									&& !entries.getJSONObject(i).getString("pic_1_s").equals("null")) {
								// A picture slot is kept only if it is neither empty nor "null".
								// For example, pic_1_s "a.jpg", pic_2_s "null" and pic_3_s "b.jpg"
								// give smallPics [a.jpg, b.jpg]. A missing key makes getString
								// throw, which ends the whole load in the catch.
								items.add(entries.getJSONObject(i).getString("pic_1_s"));
								pathList.add(entries.getJSONObject(i).getString("pic_1_s"));
							}
							if (entries.getJSONObject(i).getString("pic_2_s") != null
									&& !entries.getJSONObject(i).getString("pic_2_s").equals("")
									&& !entries.getJSONObject(i).getString("pic_2_s").equals("null")) {
								items.add(entries.getJSONObject(i).getString("pic_2_s"));
								pathList.add(entries.getJSONObject(i).getString("pic_2_s"));
							}
							if (entries.getJSONObject(i).getString("pic_3_s") != null
									&& !entries.getJSONObject(i).getString("pic_3_s").equals("")
									&& !entries.getJSONObject(i).getString("pic_3_s").equals("null")) {
								items.add(entries.getJSONObject(i).getString("pic_3_s"));
								pathList.add(entries.getJSONObject(i).getString("pic_3_s"));
							}
							if (entries.getJSONObject(i).getString("pic_4_s") != null
									&& !entries.getJSONObject(i).getString("pic_4_s").equals("")
									&& !entries.getJSONObject(i).getString("pic_4_s").equals("null")) {
								items.add(entries.getJSONObject(i).getString("pic_4_s"));
								pathList.add(entries.getJSONObject(i).getString("pic_4_s"));
							}
							if (entries.getJSONObject(i).getString("pic_5_s") != null
									&& !entries.getJSONObject(i).getString("pic_5_s").equals("")
									&& !entries.getJSONObject(i).getString("pic_5_s").equals("null")) {
								items.add(entries.getJSONObject(i).getString("pic_5_s"));
								pathList.add(entries.getJSONObject(i).getString("pic_5_s"));
							}
							if (entries.getJSONObject(i).getString("pic_6_s") != null
									&& !entries.getJSONObject(i).getString("pic_6_s").equals("")
									&& !entries.getJSONObject(i).getString("pic_6_s").equals("null")) {
								items.add(entries.getJSONObject(i).getString("pic_6_s"));
								pathList.add(entries.getJSONObject(i).getString("pic_6_s"));
							}
							
														
							item.setUserType(entries.getJSONObject(i).getString("user_type"));
							item.setGroupId(entries.getJSONObject(i).getString("group_id"));
							item.setSummary(entries.getJSONObject(i).getString("summary"));
							item.setCollected(entries.getJSONObject(i).getString("collected"));
							item.setSmallPics(items);
							
							activity.dynamicList.add(item);
						}
						// A new adapter replaces the old one; its getView reads
						// activity.dynamicList, which now holds the new list.
						activity.adapter = new DynamicListAdapter3(activity);
						activity.listView.setAdapterWithTime(activity.adapter);
						// A full page means more entries may exist: with page_size "10", 10
						// entries enable load-more, while 7 leave it off.
						if (entries.length() >= Integer.parseInt(
								returnData.getString("page_size"))) {
							activity.listView.enableLoadMore();
						}
						activity.visibilityTracker.addPictureUrls(pathList);
						
						if(activity.dynamicList.size() == 0){
                            activity.emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            activity.emptyLayout.setVisibility(View.GONE);
                        }
					}  else if (json.getString("return_code").equals("0")) {
						Toast.makeText(this.activity,
								json.getString("return_msg"),Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parse errors land here, including a missing key or a non-numeric page_size.
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			activity.listView.onRefreshComplete();
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
