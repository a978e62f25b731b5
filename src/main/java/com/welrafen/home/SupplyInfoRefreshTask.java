/*
 * Reloads the first page of the supply list. getGroupSupplyList runs in the background, and
 * onPostExecute rebuilds activity.items and a new SupplyInfoAdapter from the JSON response. A
 * successful page also starts UnreadCountTask6, broadcasts the new_counts value and calls
 * setLoggedIn(false) on listInfo so a pending load-more result is dropped. Load-more is turned off
 * when parsing starts and back on only for a full page. Each path calls
 * listView.onRefreshComplete() exactly once.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SupplyInfoRefreshTask extends AsyncTask
{
	private SupplyInfoActivity activity;
	/**
	 * setLoggedIn(false) on this object is what makes SupplyInfoLoadMoreTask discard its result,
	 * provided both tasks were given the same UserSession.
	 */
	private UserSession listInfo = null;

	public SupplyInfoRefreshTask(SupplyInfoActivity activity, UserSession info)
	{
		this.activity = activity;
		listInfo = info;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	/**
	 * Returns the response text, or null when getGroupSupplyList throws, and onPostExecute treats
	 * null as a connection failure.
	 */
	private static String request(String... params) {
    	String res = null;
		try {
			res = HttpUtil.getGroupSupplyList(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Object returnValue)
	{
		// doInBackground only returns a String or null, so this cast holds.
		String result = (String) returnValue;

		super.onPostExecute(result);
		
		// The header is dismissed before any branch, so it closes on failure and on logout as
		// well.
		if (activity.refreshHeader != null && activity.refreshHeader.isShowing())
		{
			activity.refreshHeader.dismiss();
		}
		if (result == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// The null path needs its own call, because the shared onRefreshComplete at the end
			// sits inside the else branch.
			activity.listView.onRefreshComplete();
		}
		else
		{
			try
			{
				JSONObject resJSON = new JSONObject(result);
				// login_state 0, 3 or 4: the session is no longer valid, send the user back to log in
				if (resJSON.getString("login_state").equals("0") || resJSON.getString("login_state").equals("3") || resJSON.getString("login_state").equals("4"))
				{
					
					if (resJSON.getString("login_state").equals("0"))
					{
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (resJSON.getString("login_state").equals("3"))
					{
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (resJSON.getString("login_state").equals("4"))
					{
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// dataStore.clearLoginInfo() runs before the jump. MainActivity is then started with
					// CLEAR_TOP and this activity is finished, so Back does not return to the
					// list.
					activity.dataStore.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else
				{
					// State "2" carries a new session_id, which is saved to dataStore and userInfo
					// before the unread-count request below reads getSessionId().
					if (resJSON.getString("login_state").equals("2"))
					{
						activity.dataStore.updateSessionId(activity.userInfo.getUserId(),resJSON.getString("session_id"));
						activity.userInfo.setSessionId(resJSON.getString("session_id"));
					}
					if (resJSON.getString("return_code").equals("1"))
					{
						// These credentials are read after the possible session update above, so
						// UnreadCountTask6 sends the current session id.
						String user_id = activity.userInfo.getAccount();
						String session_id = activity.userInfo.getEncryptPwd();
						String session_type = activity.userInfo.getSessionId();
						String session_mode = activity.userInfo.getAndroidToken();
						// Replacing activity.supplyCallback does not cancel an earlier task still
						// running.
						activity.supplyCallback = new UnreadCountTask6(activity);
						activity.supplyCallback.execute(new String[]{user_id, session_id, session_type, session_mode, "sampleapp"});
						
						// SupplyInfoLoadMoreTask drops its result while listInfo.isLoggedIn() is false, so
						// a page still loading from before this refresh is not appended.
						listInfo.setLoggedIn(false);
						// Load-more stays off unless the page-size check further down finds a full
						// page.
						activity.listView.disableLoadMore();
						
						JSONObject data = new JSONObject(resJSON.getString("return_data"));
						String new_counts = data.getString("new_counts");
						// Broadcasts action "refresh_new_counts" with type "supply_info" and the
						// new_counts text, for any receiver registered for that action.
						Intent intent1 = new Intent();
				        intent1.putExtra("type", "supply_info");
				        intent1.putExtra("new_counts", new_counts);
				        intent1.setAction("refresh_new_counts");
				        activity.sendBroadcast(intent1);
				        
				        // Collects every avatar, plus each non-empty picture URL, in list order
				        // for imageLoader.addPictureUrls(). Avatars are added without any check.
				        ArrayList imgUrlsWithoutNull = new ArrayList();
						// The list is replaced before parsing. If any entry lacks one of the keys
						// below, getString throws and the catch only notifies the old adapter.
						activity.items = new ArrayList();
					    JSONArray list = new JSONArray(data.getString("list"));
						for (int i = 0; i < list.length(); i++)
						{
							SupplyInfo item = new SupplyInfo();
							item.setUserId(list.getJSONObject(i).getString("user_id"));
							item.setName(list.getJSONObject(i).getString("name"));
							item.setAvatar(list.getJSONObject(i).getString("avatar"));
							imgUrlsWithoutNull.add(list.getJSONObject(i).getString("avatar"));
							item.setId(list.getJSONObject(i).getString("id"));
							item.setContent(list.getJSONObject(i).getString("content"));
							item.setCreateTime(list.getJSONObject(i).getString("create_time"));
							item.setCommentCounts(list.getJSONObject(i).getString("comment_counts"));
							item.setFavourCount(list.getJSONObject(i).getString("favour_counts"));
							item.setFavour(list.getJSONObject(i).getString("favour"));
							item.setContacts(list.getJSONObject(i).getString("contacts"));
							item.setContactInformation(list.getJSONObject(i).getString("contact_information"));
							item.setLabel(list.getJSONObject(i).getString("label"));
							item.setSolveType(list.getJSONObject(i).getString("solve_type"));
							ArrayList picUrls = new ArrayList();
							// A picture slot counts only if its text is neither empty nor the word
							// "null". For example, pic_1_s "a.jpg" and pic_2_s "null" add one URL
							// to picUrls and to imgUrlsWithoutNull.
							if (list.getJSONObject(i).getString("pic_1_s") != null && !list.getJSONObject(i).getString("pic_1_s").equals("") && !list.getJSONObject(i).getString("pic_1_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_1_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_1_s"));
							}
							if (list.getJSONObject(i).getString("pic_2_s") != null && !list.getJSONObject(i).getString("pic_2_s").equals("") && !list.getJSONObject(i).getString("pic_2_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_2_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_2_s"));
							}
							if (list.getJSONObject(i).getString("pic_3_s") != null && !list.getJSONObject(i).getString("pic_3_s").equals("") && !list.getJSONObject(i).getString("pic_3_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_3_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_3_s"));
							}
							if (list.getJSONObject(i).getString("pic_4_s") != null && !list.getJSONObject(i).getString("pic_4_s").equals("") && !list.getJSONObject(i).getString("pic_4_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_4_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_4_s"));
							}
							if (list.getJSONObject(i).getString("pic_5_s") != null && !list.getJSONObject(i).getString("pic_5_s").equals("") && !list.getJSONObject(i).getString("pic_5_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_5_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_5_s"));
							}
							if (list.getJSONObject(i).getString("pic_6_s") != null && !list.getJSONObject(i).getString("pic_6_s").equals("") && !list.getJSONObject(i).getString("pic_6_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_6_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_6_s"));
							}
							item.setUserType(list.getJSONObject(i).getString("user_type"));
							item.setSummary(list.getJSONObject(i).getString("summary"));
							item.setGroupId(list.getJSONObject(i).getString("group_id"));
							item.setContactAuth(list.getJSONObject(i).getString("contact_auth"));
							item.setCollected(list.getJSONObject(i).getString("collected"));
							item.setPictures(picUrls);
							activity.items.add(item);
						}

						// A new adapter is built only after activity.items holds the whole page,
						// and it is then attached to the list.
						activity.adapter = new SupplyInfoAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);
						// For example, page_size "20" with 20 entries calls listView.enableLoadMore(); 19
						// entries do not. A non-numeric page_size throws into the catch.
						if (list.length() >= Integer.parseInt(data.getString("page_size")))
						{
							activity.listView.enableLoadMore();
						}
						activity.imageLoader.addPictureUrls(imgUrlsWithoutNull);
						// For example, an empty list with page_size "20" makes emptyView visible
						// and leaves load-more off.
						if (activity.items.size() == 0)
						{
							activity.emptyView.setVisibility(View.VISIBLE);
						}
						else
						{
							activity.emptyView.setVisibility(View.GONE);
						}
					}
					else if (resJSON.getString("return_code").equals("0"))
					{
						// Code "0" shows return_msg, and any other code shows a fixed message. In
						// both cases the old items and adapter stay, and load-more is left as it
						// was.
						Toast.makeText(activity, resJSON.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Exception e)
			{
				// Reached on any parse error. The old adapter is notified while activity.items may
				// already point to the new, partly filled list.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after the try in every non-null case, including logout, error codes and
			// exceptions.
			activity.listView.onRefreshComplete();
		}
	}
}
